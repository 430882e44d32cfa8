/*
 * Moves the images that the system camera app added to the media store after a known row count
 * into an XDOC folder, records each as a clinic snapshot in the database, and then opens the grid
 * screen. onPreExecute shows the given dialog. doInBackground queries images sorted by date added,
 * takes the rows from position image_count_before to the end, copies each file, deletes the source
 * after a good copy, inserts a RecordSnap and asks the media scanner to index the copy.
 * onPostExecute dismisses the dialog and starts GridSelect.
 */
package com.obdatix.Camera;

import Categories.Environment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.obdatix.Activities.GridSelect;
import com.obdatix.Data.LoginData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Objects.RecordSnap;
import com.quavezo.Helpers.MemoryMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClinicCamera extends AsyncTask<Void, Void, Void> {

	Context context ;
	/**
	 * Media store image count taken before shooting; rows at positions below it are skipped as
	 * older images.
	 */
	int image_count_before;
	ProgressDialog dialog;
	
	public ClinicCamera(Context context, int image_count_before, ProgressDialog dialog){
		try {
			this.context = context;
			this.image_count_before = image_count_before;
			this.dialog = dialog;
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}
	
	@Override
	protected void onPreExecute() {
		dialog.setMessage("Saving Images...");
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	};
	
	@Override
	protected Void doInBackground(Void... params) {
		
		Cursor c = null;
		try {
			Log.i("Counter", "1");
			
			DatabaseHandler db = new DatabaseHandler(context);
			Log.i("Counter", "2");
			
			c = loadCursor();
			Log.i("Counter", "3");
			
			// Example: 40 rows now and image_count_before 37 give three paths, from rows 37, 38
			// and 39.
			String[] imagePaths = getImagePaths(c, image_count_before);
			Log.i("Counter", "4");
			
			for (int x = 0; x < imagePaths.length; x++) {

				Log.i("Counter", "5");
				String imagePath = imagePaths[x];
				String[] p = imagePath.split("/");
				// The file name is the last path segment, so the copy keeps the name the camera
				// app gave it.
				String imageFileName = p[p.length - 1];
				Log.i("Counter", "6");
				
				File imagesFolder;
				String sdCardPath;
				// The storage root is chosen for each image: the SD card path when MemoryMethods
				// reports a card and a non-empty path, else the external storage directory.
				if (MemoryMethods.checkSDCardAvailable() && !MemoryMethods.getSDCardPath().equals("")) {
					Log.i("Counter", "7");
					Log.d("Memory Available", "Memory card");
					imagesFolder = new File(MemoryMethods.getSDCardPath() + "/XDOC");
					sdCardPath = MemoryMethods.getSDCardPath();
				} else {
					Log.i("Counter", "8");
					Log.d("Memory Available", "Memory Phone");
					File file = android.os.Environment.getExternalStorageDirectory();
					imagesFolder = new File(file.getAbsolutePath() + "/XDOC");
					sdCardPath = file.getAbsolutePath();
				}

				Log.i("Counter", "9");
				// mkdirs returns false when the folder already exists, so isDirectory tells
				// "already there" from "could not create"; an unusable or unwritable folder falls
				// back to phone external storage, whose mkdirs result is not checked.
				if ((!imagesFolder.mkdirs() && !imagesFolder.isDirectory()) || !imagesFolder.canWrite()) {
					Log.i("Counter", "10");
					// store the file in phone memory
					Log.d("Memory Available", "Can't access memory card to write files.");

					File file = android.os.Environment.getExternalStorageDirectory();
					imagesFolder = new File(file.getAbsolutePath() + "/XDOC");
					sdCardPath = file.getAbsolutePath();
					imagesFolder.mkdirs();
					
					Log.i("Counter", "11");
				}

				Log.i("Counter", "12");
				File source = new File(imagePath);
				Log.i("Counter", "13");
				File destination = new File(sdCardPath + "/XDOC/" + imageFileName);
				Log.i("Counter", "14");
				try {
					// The source is deleted only when copy returns normally; a failed copy is
					// logged and the loop still records and scans the destination path.
					copy(source, destination);
					source.delete();
				} catch (Exception e) {
					Log.d("Exception", e.getMessage());
				}
				Log.i("Counter", "15");

				final Calendar c1 = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String strDate = sdf.format(c1.getTime());

				// The category is always Environment.clinic; if LoginData.loginUser is null, the
				// exception jumps to the outer catch and the remaining images are skipped.
				RecordSnap newRec = new RecordSnap(LoginData.loginUser.getEmail(), sdCardPath + "/XDOC/" + imageFileName, "", "", "", strDate, "", Environment.clinic);
				db.addSnapshot(newRec);
				Log.i("Counter", "16");
				refreshGallery(destination);

			}
			// Closed here on success and in the catch on failure.
			c.close();
			
		} catch(Exception ex){
			Log.e("Exception", ex.getMessage());
			if (c != null) c.close();
			return null;
		}
		
		return null;
	}
	
	public Cursor loadCursor(){
		// Sorted ascending by DATE_ADDED, so the newest images come last and getImagePaths can
		// take the tail.
		String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID };
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED);
	}
	
	/**
	 * Cursor positions from..count-1 fill array indices 0..size-1; a non-positive size gives an
	 * empty array, and a read failure partway leaves the later entries null.
	 */
	public String[] getImagePaths(Cursor c, int from) {
		String[] imagePaths;
		int size = c.getCount() - from;
		if (size <= 0)
			imagePaths = new String[0];
		else {
			imagePaths = new String[size];
			try {
				int imagePathCol = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				for (int i = from; i < c.getCount(); i++) {
					c.moveToPosition(i);
					imagePaths[i - from] = c.getString(imagePathCol);
				}
			} catch(Exception e) {
				Log.e("Exception", e.getMessage());
			}
		}
		return imagePaths;
	}

	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1, truncating dst if it exists; any
	 * exception is logged and rethrown to the caller.
	 */
	public void copy( File src, File dst) throws IOException {
		
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream( src );
			out = new FileOutputStream( dst );

			byte[] buf = new byte[1024];
			int len;
			while ( (len = in.read( buf ) ) > 0 ) {
				out.write( buf, 0, len );
			}
			in.close();
			out.close();
		} catch(Exception e){
			Log.e("Exception", e.getMessage());
			// The caller deletes the original only when the copy returns normally.
			throw e;
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
		
	}
	
	/**
	 * The scan broadcast makes the copied file show in the gallery; failures are only logged.
	 */
	private void refreshGallery(File imageFile) {
		try {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(imageFile));
			context.sendBroadcast(mediaScanIntent);
		} catch(Exception e){
			Log.e("Exception", e.getMessage());
		}

	}
	
	@Override
	protected void onPostExecute(Void result) {
		// doInBackground returns null on every path, so this runs and opens GridSelect even after
		// a failure.
		try {
			dialog.dismiss();
			Intent goGridSelect = new Intent(context, GridSelect.class);
			context.startActivity(goGridSelect);
		} catch(Exception e){
			Log.e("Exception", e.getMessage());
		}
		super.onPostExecute(result);
	}
	
}
