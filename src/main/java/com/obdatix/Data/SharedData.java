/*
 * A static list of viewed snapshots, shared app-wide, null until assigned.
 */
package com.obdatix.Data;

import com.obdatix.Objects.RecordSnap;

import java.util.ArrayList;

public class SharedData {
	public static ArrayList<RecordSnap> viewedSnapshots;
}
