/*
 * Asks for a password reset for one email behind DialogTask's progress dialog, and turns the
 * answer's Status into a readable message for the screen.
 */
package com.obdatix.Api;

import android.app.ProgressDialog;
import android.util.Log;

import com.obdatix.Data.ResponseConverter;
import com.obdatix.Interfaces.OnTaskCompleted;

/**
 * Posts to the link (params: link, email).
 * Returns "OK", "Failed" when the server can't be reached, else the readable message of the
 * server's code.
 */
public class ResetPasswordAPI extends DialogTask {

	public ResetPasswordAPI(OnTaskCompleted listener, ProgressDialog dialog) {
		super(listener, dialog, "Sending...");
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// A network error, a non-200 code or an answer without Status all fall through to
			// Failed.
			return ResponseConverter.getRsponseString(ApiConnection.status(ApiConnection.post(params[0], "Email", params[1])));
		} catch (Exception e) {
			Log.d("Exception", String.valueOf(e.getMessage()));
		}
		return "Failed";
	}
}
