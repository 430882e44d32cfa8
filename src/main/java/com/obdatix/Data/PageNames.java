/*
 * Page names used as advertising keys, plus a list built from them.
 */
package com.obdatix.Data;

import java.util.ArrayList;
import java.util.Arrays;

public class PageNames {
	
	public static String homePageAddName = "HomePage";
	public static String advancedDisplayAddName = "AdvancedDisplay";
	public static String advancedFilterAddName = "AdvancedFilter";
	public static String singleSaveAddName = "AssignPage";
	public static String categoryBasicAddName = "CategoryBasic";
	public static String assignPageAddName = "ReAssign";
	public static String subcategoryBasicAddName = "SubcategoryBasic";
	public static String gridSelectAddName = "UnAssigned";
	public static String splashScreenAddName = "SplashPage";
	
	/**
	 * Holds eight names and leaves out the splash page name. It is built at class load, so later
	 * changes to the name fields don't reach it.
	 */
	public static ArrayList<String> allPagesNames = new ArrayList<String>(Arrays.asList(
			homePageAddName, 
			advancedDisplayAddName, 
			advancedFilterAddName, 
			singleSaveAddName, 
			categoryBasicAddName, 
			assignPageAddName, 
			subcategoryBasicAddName, 
			gridSelectAddName
	));
}
