/*
 * Global login state: status text, session id and the logged-in user.
 */
package com.obdatix.Data;

public class LoginData {
	public static String status = "";
	public static String userSessionId = "";

	public static User loginUser;
}
