/*
 * Turns server return codes into readable messages; any unknown code is returned unchanged.
 */
package com.obdatix.Data;

public class ResponseConverter {
	public static String getRsponseString(String s) {
		String returnCodeStr = s;
		// s must not be null, because s.equals is called on it.
		if (s.equals("OK"))
			returnCodeStr = "OK";
		else if (s.equals("PasswordDoNotMatch"))
			returnCodeStr = "Password don't match";
		else if (s.equals("AccountNotFound"))
			returnCodeStr = "Account not found";
		else if (s.equals("AccountDisabled"))
			returnCodeStr = "Account disabled";
		else if (s.equals("AccountBlocked"))
			returnCodeStr = "Account blocked";
		else if (s.equals("AccountValidationEnd"))
			returnCodeStr = "Account validation end";
		else if (s.equals("AccountLocked"))
			returnCodeStr = "Account locked";

		return returnCodeStr;
	}
}
