/*
 * Reports a page's visitor count with a form POST of PageName and Visitors. It returns the raw
 * JSON Status without converting it.
 */
package com.obdatix.Api;

import android.os.AsyncTask;
import android.util.Log;

import com.obdatix.Data.HostData;
import com.obdatix.Interfaces.OnCounterCompleted;

/**
 * Sends a page's visitor count (params: page name, count) to HostData.setPageVisitorsLink.
 * Returns the server's status, or "Failed".
 */
public class PageVisitorsAPI extends AsyncTask<String, Void, String> {

	OnCounterCompleted listener;

	public PageVisitorsAPI(OnCounterCompleted listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return ApiConnection.status(ApiConnection.post(HostData.setPageVisitorsLink,
					"PageName", params[0], "Visitors", params[1]));
		} catch (Exception e) {
			Log.d("Exception", String.valueOf(e.getMessage()));
		}
		return "Failed";
	}

	@Override
	protected void onPostExecute(String result) {
		// The listener is called on every result, including Failed, and is given no value.
		listener.onCounterCompleted();
	}
}
