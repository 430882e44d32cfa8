/*
 * Logs in with a form POST and records the outcome in the shared LoginData fields. It hands back
 * the raw Status, so a screen reads the code through the task and takes the details from
 * LoginData.
 */
package com.obdatix.Api;

import android.app.ProgressDialog;
import android.util.Log;

import com.obdatix.Data.LoginData;
import com.obdatix.Data.ResponseConverter;
import com.obdatix.Data.User;
import com.obdatix.Interfaces.OnTaskCompleted;

import org.json.JSONObject;

/**
 * Posts Email and Password to the link (params: link, email, password). Returns "OK" and fills
 * LoginData with the session and the user, "Failed" when the server can't be reached, else the
 * server's code with its readable message in LoginData.status.
 */
public class LoginAPI extends DialogTask {

	public LoginAPI(OnTaskCompleted listener, ProgressDialog dialog) {
		super(listener, dialog, "Logging in...");
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject answer = new JSONObject(ApiConnection.post(params[0], "Email", params[1], "Password", params[2]));
			String status = answer.getString("Status");
			if (status.equals("OK")) {
				LoginData.userSessionId = answer.getString("SessionId");
				// FirstName and LastName fall back to empty strings through optString, but a
				// missing Email throws and the task returns Failed.
				LoginData.loginUser = new User(answer.optString("FirstName"),
						answer.optString("LastName"), answer.getString("Email"));
			} else {
				// Only a refusal writes LoginData.status. The value returned stays the raw code,
				// not the message.
				LoginData.status = ResponseConverter.getRsponseString(status);
			}
			return status;
		} catch (Exception e) {
			Log.d("Exception", String.valueOf(e.getMessage()));
		}
		return "Failed";
	}
}
