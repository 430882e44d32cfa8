/*
 * Fetches the banner list with one GET in the background, stores each element's PageName and Url
 * in the shared Constants.addValuesMap, then calls the listener on the main thread whatever the
 * outcome.
 */
package com.obdatix.Api;

import android.os.AsyncTask;
import android.util.Log;

import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Interfaces.OnADDCompleted;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads every page's banner path from HostData.allAddsLink into Constants.addValuesMap. Returns
 * "OK", or "Failed".
 */
public class AllAddsAPI extends AsyncTask<Void, Void, String> {

	OnADDCompleted listener;

	public AllAddsAPI(OnADDCompleted listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			JSONArray adds = new JSONArray(ApiConnection.get(HostData.allAddsLink));
			for (int i = 0; i < adds.length(); i++) {
				JSONObject add = adds.getJSONObject(i);
				// A repeated PageName overwrites the earlier Url; if an element lacks a field, the
				// elements before it stay in the map and the task returns Failed.
				Constants.addValuesMap.put(add.getString("PageName"), add.getString("Url"));
			}
			return "OK";
		} catch (Exception e) {
			Log.d("Exception", String.valueOf(e.getMessage()));
		}
		return "Failed";
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onAddCompleted();
	}
}
