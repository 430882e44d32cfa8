/*
 * Base for the screen-driven tasks. onPreExecute shows a dialog with the subclass's message on the
 * main thread, the subclass's doInBackground makes the call, and onPostExecute closes the dialog
 * and calls the listener.
 */
package com.obdatix.Api;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.obdatix.Interfaces.OnTaskCompleted;

/**
 * A screen's server call: shows the ProgressDialog while it runs, then calls the screen back.
 */
abstract class DialogTask extends AsyncTask<String, Void, String> {

	OnTaskCompleted listener;
	ProgressDialog dialog;
	String message;

	DialogTask(OnTaskCompleted listener, ProgressDialog dialog, String message) {
		this.listener = listener;
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(message);
		// The user can't dismiss it while the call runs.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		// A dismiss that throws is only logged, so the listener is always called; it receives no
		// value and reads the result through the task.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			Log.d("Exception", String.valueOf(e.getMessage()));
		}
		listener.onTaskCompleted();
	}
}
