/*
 * Holds an advertisement id and URL, set by the constructor and read through getters.
 */
package com.obdatix.Data;

public class ADDS {
	String adID = "";
	String adURL = "";
	
	public ADDS(String id, String url) {
		adID = id;
		adURL = url;
	}
	
	public String getAddID() {
		return adID;
	}
	
	public String getAddURL() {
		return adURL;
	}
}
