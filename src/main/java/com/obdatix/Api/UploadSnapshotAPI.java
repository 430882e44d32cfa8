/*
 * Sends one snapshot with MultipartUtility in the background: the text fields first, then the
 * picture. The answer lines are joined and read as JSON for their Status.
 */
package com.obdatix.Api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Interfaces.OnTaskCompleted;
import com.obdatix.test.MultipartUtility;

import java.io.File;

/**
 * Uploads one snapshot as multipart/form-data (params: link, fields as "Name = value & ...",
 * picture path, file part name). On "OK" the snapshot's row is marked uploaded. Returns the
 * server's status, or "Failed".
 */
public class UploadSnapshotAPI extends AsyncTask<String, Void, String> {

	Context context;

	public UploadSnapshotAPI(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			MultipartUtility multipart = new MultipartUtility(params[0], "UTF-8");
			// Each field is split on the first = and trimmed, so "Region = Head & Note = a=b"
			// gives Region and Note "a=b". A value can't contain &, and a field without = throws,
			// which makes the task return Failed.
			for (String field : params[1].split("&")) {
				String[] pair = field.split("=", 2);
				multipart.addFormField(pair[0].trim(), pair[1].trim());
			}
			multipart.addFilePart(params[3], new File(params[2]));
			String status = ApiConnection.status(String.join("\n", multipart.finish()));
			if (status.equals("OK")) {
				// Only an OK answer marks the row with this picture path as uploaded.
				new DatabaseHandler(context).setSnapshotUpload(params[2], "true");
			}
			return status;
		} catch (Exception e) {
			Log.d("Exception", String.valueOf(e.getMessage()));
		}
		return "Failed";
	}

	/**
	 * The context must implement OnTaskCompleted. The cast runs on the main thread after every
	 * result.
	 */
	@Override
	protected void onPostExecute(String result) {
		((OnTaskCompleted) context).onTaskCompleted();
	}
}
