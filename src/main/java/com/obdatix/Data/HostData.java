/*
 * Builds the API endpoint URLs from a base host taken from the "clinicapp.host" system property,
 * or a built-in default.
 */
package com.obdatix.Data;

public class HostData {

	public static String hostLink = System.getProperty("clinicapp.host", "https://clinicapp.example");

	/**
	 * Every link is computed once at class load, so changing hostLink afterwards leaves them
	 * unchanged.
	 */
	public static String loginLink = hostLink + "/api1/Identity/authenticate";
	public static String changePasswordLink = hostLink
			+ "/api1/identity/changepassword";
	public static String resetPasswordLink = hostLink
			+ "/api1/Identity/resetpassword";
	public static String uploadSnapshotLink = hostLink
			+ "/api1/snapshot/upload";

	/**
	 * Ends with "PageName=", so callers append a page name.
	 */
	public static String addsLink = hostLink + "/api1/advertising/Get?PageName=";
	public static String setPageVisitorsLink = hostLink + "/api1/advertising/SetPageVisitors";
	public static String allAddsLink = hostLink + "/api1/advertising/all";

}
