/*
 * Changes the password behind DialogTask's progress dialog, using a form POST of SessionId and
 * NewPassword whose JSON Status is turned into a readable message.
 */
package com.obdatix.Api;

import android.app.ProgressDialog;
import android.util.Log;

import com.obdatix.Data.ResponseConverter;
import com.obdatix.Interfaces.OnTaskCompleted;

/**
 * Posts to the link (params: link, session id, new password).
 * Returns "OK", "Failed" when the server can't be reached, else the readable message of the
 * server's code.
 */
public class ChangePasswordAPI extends DialogTask {

	public ChangePasswordAPI(OnTaskCompleted listener, ProgressDialog dialog) {
		super(listener, dialog, "Changing password...");
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Any exception in this chain ends in Failed: the network, a non-200 code, or an
			// answer without Status.
			return ResponseConverter.getRsponseString(ApiConnection.status(ApiConnection.post(params[0], "SessionId", params[1], "NewPassword", params[2])));
		} catch (Exception e) {
			Log.d("Exception", String.valueOf(e.getMessage()));
		}
		return "Failed";
	}
}
