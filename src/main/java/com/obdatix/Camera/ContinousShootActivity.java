/*
 * Runs a full-screen camera preview where each shutter press saves a JPEG into an XDOC folder and
 * records it as a snapshot under the current category. The category in choice comes from the
 * launching intent or from saved state, and setCameraParamters uses it to set flash, white
 * balance, focus and exposure whenever the camera is opened or reset. The mode menu switches
 * between scans and intraoperative settings in place. CLINIC counts the media store images, hands
 * off to the system still camera app and, on return, runs ClinicCamera to import the new shots.
 * The camera is opened in onResume and released in onPause.
 */
package com.obdatix.Camera;

import Categories.Environment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obdatix.Activities.GridSelect;
import com.obdatix.Activities.HomeScreen;
import com.obdatix.Activities.R;
import com.obdatix.Data.LoginData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Objects.RecordSnap;
import com.quavezo.Helpers.MemoryMethods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ContinousShootActivity extends Activity{
	
	private static final String TAG = "CamTestActivity";
	Preview preview;
	Button buttonClick, btnBack, btnMode;
	Camera camera;
	Activity act;
	Context ctx;
	/**
	 * Built during field initialization, with this activity as its context, before onCreate runs.
	 */
	DatabaseHandler dbHandler = new DatabaseHandler(this);
	/**
	 * Category compared with the Environment constants in setCameraParamters and stored with each
	 * saved image.
	 */
	String choice = "";
	/**
	 * Request code that onActivityResult matches to start the clinic import.
	 */
	private final int pickContinousClinicImage = 3;
	int counter = 0;
	/**
	 * Media store image count taken just before the camera app opens, then passed to ClinicCamera.
	 */
	int image_count_before;
	File outFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		choice = getIntent().getStringExtra("choice");
		// Saved state wins over the intent extra, so a recreated activity keeps a mode picked from
		// the menu and the count taken for the clinic hand-off.
		if (savedInstanceState != null) {
			choice = savedInstanceState.getString("choice");
			image_count_before = savedInstanceState.getInt("image_count_before");
		}
		
		ctx = this;
		act = this;

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cont_shoot_layout);
		preview = new Preview(this, findViewById(R.id.surfaceView));
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		FrameLayout layout = findViewById(R.id.layout);
		layout.addView(preview);
		btnBack = findViewById(R.id.btnBack);
		btnMode = findViewById(R.id.btnMode);
		preview.setKeepScreenOn(true);
		
		Toast.makeText(ctx, "Continous mode started", Toast.LENGTH_LONG).show();
		
		buttonClick = findViewById(R.id.btnCapture);
		registerForContextMenu(btnMode);
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goGrid = new Intent(ContinousShootActivity.this, GridSelect.class);
				startActivity(goGrid);
			}
			
		});
		
		buttonClick.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				try {
					
					// Only the JPEG callback is given; taking a picture stops the preview, which
					// jpegCallback restarts through resetCam.
					preview.mCamera.takePicture(null, null, jpegCallback);
					counter++;
					
				} catch(Exception e){
					Log.d("ExceptionContinousShooting", e.getMessage());
				}
			}
		});
		
		btnMode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openContextMenu(btnMode);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
	
			// Opens camera 0 and applies the parameters for choice before the preview starts; if
			// opening fails, camera stays null and the error is only logged.
			camera = Camera.open(0); 
			setCameraParamters(choice);
			camera.startPreview();
			
			preview.setCamera(camera); 
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}
	@Override
	protected void onPause() {
		try {
			// Stopping, detaching and releasing frees the camera for other apps, such as the still
			// camera app started for CLINIC; the null check makes a repeated pause harmless.
			if (camera != null) {
				camera.stopPreview(); 
				preview.setCamera(null);
				camera.release();
				camera = null; }
	
			super.onPause(); 
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}
	
	/**
	 * Reapplies the parameters for the current choice and restarts the preview, after each capture
	 * and on a mode switch.
	 */
	private void resetCam() {
		try {
			setCameraParamters(choice);
			camera.startPreview(); 
			preview.setCamera(camera);
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}

	private void refreshGallery(File imageFile) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    mediaScanIntent.setData(Uri.fromFile(imageFile));
	    sendBroadcast(mediaScanIntent);
	}
	
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			
			try {
				// The byte array travels as the task's single varargs element, read back as
				// data[0], so the write and database insert run off the callback.
				new SaveImageTask().execute(data);
				resetCam();
				Log.d(TAG, "onPictureTaken - jpeg");
			} catch(Exception e){
				Log.e("Exception", e.getMessage());
			}
		}
	};

	/**
	 * Writes one captured JPEG to XDOC with the same storage fallback as ClinicCamera, records it
	 * as a snapshot and asks the media scanner to index it.
	 */
	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {
		
		@Override
		protected Void doInBackground(byte[]... data) {
			
			FileOutputStream outStream = null;
			
			try {
				File imagesFolder;
				String sdCardPath;
				if (MemoryMethods.checkSDCardAvailable() && !MemoryMethods.getSDCardPath().equals("")) {
					Log.d("Memory Available", "Memory card");
					imagesFolder = new File(MemoryMethods.getSDCardPath() + "/XDOC");
					sdCardPath = MemoryMethods.getSDCardPath();
				} else {
					Log.d("Memory Available", "Memory Phone");
					File file = android.os.Environment.getExternalStorageDirectory();
					imagesFolder = new File(file.getAbsolutePath() + "/XDOC");
					sdCardPath = file.getAbsolutePath();
				}
				
				// mkdirs is false for an existing folder, so isDirectory separates that from a
				// failed create; unusable storage falls back to phone external storage.
				if ((!imagesFolder.mkdirs() && !imagesFolder.isDirectory()) || !imagesFolder.canWrite()) {
					// store the file in phone memory
					
					Log.d("Memory Available", "Can't access memory card to write files.");
					File file = android.os.Environment.getExternalStorageDirectory();
					imagesFolder = new File(file.getAbsolutePath() + "/XDOC");
					sdCardPath = file.getAbsolutePath();
					imagesFolder.mkdirs();
				}
					
				// Named after the current time in milliseconds, e.g. 1234567890123 gives
				// 1234567890123.jpg.
				String fileName = String.format("%d.jpg", System.currentTimeMillis());
				File outFile = new File(imagesFolder, fileName);
	
				outStream = new FileOutputStream(outFile);
	
				outStream.write(data[0]);
				outStream.flush();
				outStream.close();
	
				final Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String strDate = sdf.format(c.getTime());
	
				// choice is read when the task runs, so a mode switch before then changes the
				// recorded category.
				RecordSnap newRec = new RecordSnap(LoginData.loginUser.getEmail(), sdCardPath + "/XDOC/" + fileName, "", "", "", strDate, "", choice);
				Log.d("File Path", sdCardPath + "/XDOC/" + fileName);
				dbHandler.addSnapshot(newRec);
	
				refreshGallery(outFile);
	
			} catch (FileNotFoundException e) {
				Log.d("FileNotFoundException", e.getMessage());
				// Toasts must be shown on the UI thread, hence runOnUiThread from this background
				// task.
				runOnUiThread(() -> Toast.makeText(ctx, "Problems in saving the image", Toast.LENGTH_SHORT).show());
			} catch (IOException e) {
				Log.d("IOException", e.getMessage());
				runOnUiThread(() -> Toast.makeText(ctx, "Problems in saving the image", Toast.LENGTH_SHORT).show());
			} catch(Exception e){
				Log.d("Exception", e.getMessage());
				runOnUiThread(() -> Toast.makeText(ctx, "Problems in saving the image", Toast.LENGTH_SHORT).show());
			} finally {
				try {
					// The close in the finally block covers the failure paths that skip the
					// earlier close.
					if (outStream != null) outStream.close();
				} catch (IOException e) {
					Log.d("IOException", "" + e.getMessage());
				}
			}
			return null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leave starts HomeScreen and Stay only dismisses the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Leave shooting sesion");
		alertDialog.setMessage("Are you sure you want to leave?");
		
		alertDialog.setButton("Leave", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			  Intent goHome = new Intent(ContinousShootActivity.this, HomeScreen.class);
			  startActivity(goHome);
		   }
		});

		alertDialog.setButton2("Stay", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			   alertDialog.dismiss();
		   }
		});

		alertDialog.show();
	}
	
	/**
	 * Clinic sets auto white balance and exposure 0; scans sets cloudy daylight; intraoperative
	 * sets incandescent. Flash is turned off only on cameras that list FLASH_MODE_ON, and focus is
	 * set to auto only where supported. An unmatched choice changes only orientation, and a null
	 * choice throws and shows the toast.
	 */
	public void setCameraParamters(String choice){
		
		try {
			Parameters params = camera.getParameters();
			
			if(choice.equals(Environment.clinic)){
				if( hasFlash() ) params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				if( hasWhiteBalanceAuto() ) params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
				if( hasFocusMode() ) params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				params.setExposureCompensation(0);
			} else if(choice.equals(Environment.scans)){
				if( hasFlash() ) params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				if( hasWhiteBalanceCloudy() ) params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
				if( hasFocusMode() ) params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				// Example: a range of -2..2 gives -1, while a minimum of 0 leaves exposure
				// unchanged.
				if( params.getMinExposureCompensation() < 0 ) params.setExposureCompensation(-1);
			} else if(choice.equals(Environment.intraOpt)){
				if( hasFlash() ) params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				// Incandescent is set only when auto white balance is supported and incandescent
				// is in the supported list.
				if( hasWhiteBalanceAuto() && params.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT) ) params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
				if( hasFocusMode() ) params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				if( params.getMinExposureCompensation() < 0 ) params.setExposureCompensation(-1);
			}
			
			// In portrait, both the preview and the saved JPEG rotation are turned 90 degrees.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
				params.setRotation(90);
			}
			
			// All changes apply at once here; an exception anywhere shows the toast and keeps the
			// previous parameters.
			camera.setParameters(params);
		} catch(Exception ex){
			Toast.makeText(this, "Problems in setting camera parameters", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		try {
			// Titles are matched as strings in onContextItemSelected, so both places must use the
			// same text.
			menu.add("CLINIC");
			menu.add("INTRAOPERATIVE");
			menu.add("SCANS");
			
			super.onCreateContextMenu(menu, v, menuInfo);
		} catch(Exception e){
			Log.e("Exception", e.getMessage());
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			// CLINIC leaves this preview for the system camera app; the other two only reapply
			// parameters.
			if(item.toString().equals("CLINIC")){
				choice = Environment.clinic;
				startContinousClinic();
			} else if(item.toString().equals("SCANS")){
				choice = Environment.scans;
				resetCam();
			} else if(item.toString().equals("INTRAOPERATIVE")){
				choice = Environment.intraOpt;
				resetCam();
			}
		} catch(Exception e){
			Log.e("Exception", e.getMessage());
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Each capability check reads the current parameters and returns false on any exception,
	 * including a null camera or a null supported list.
	 */
	private boolean hasFocusMode() {
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> list = parameters.getSupportedFocusModes();
	       
			if( list.contains(Camera.Parameters.FOCUS_MODE_AUTO) )
				return true;
		} catch(Exception ex){
			Log.e("Exception", ex.getMessage());
		}
		
		return false;
	}
	
	private boolean hasWhiteBalanceAuto() {
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> list = parameters.getSupportedWhiteBalance();

			if(list.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
				return true;
		} catch(Exception ex){
			Log.e("Exception", ex.getMessage());
		}

		return false;
	}
	
	private boolean hasWhiteBalanceCloudy() {
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> list = parameters.getSupportedWhiteBalance();

			if(list.contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT))
				return true;
		} catch(Exception ex){
			Log.e("Exception", ex.getMessage());
		}

		return false;
	}
	
	private boolean hasFlash() {
		boolean result = false;
		
		try {
			Camera.Parameters params = camera.getParameters();
	
			List<String> flashModes = params.getSupportedFlashModes();
			
			if (flashModes != null) {
				
				for (String mode : flashModes) {
					if (Camera.Parameters.FLASH_MODE_ON.equals(mode)) {
						result = true;
						break;
					}
				}
			}
		} catch(Exception ex){
			Log.e("Exception", ex.getMessage());
		}
		
		return result;
	}
	
	public void startContinousClinic(){
		try {
			Cursor c = loadCursor();
			// Counting before the launch lets ClinicCamera pick only rows added afterwards; e.g.
			// 120 now means import starts at row 120.
			image_count_before = c.getCount();
			c.close();
			Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
	    	startActivityForResult(intent, pickContinousClinicImage);
		} catch(Exception ex){
			Log.d("Exception", ex.getMessage());
		}
	}
	
	public Cursor loadCursor(){
		String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID };
		// Sorted ascending by DATE_ADDED, matching ClinicCamera.loadCursor, so row counts line up
		// between the two.
		return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlast this activity; onCreate restores these.
		outState.putString("choice", choice);
		outState.putInt("image_count_before", image_count_before);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Runs the import whatever resultCode is; if no new rows exist, nothing is copied and
			// GridSelect still opens.
			if (requestCode == pickContinousClinicImage) {
				try {
					
					ClinicCamera callClinic = new ClinicCamera(this, image_count_before, new ProgressDialog(this));
					callClinic.execute();
					
				} catch(Exception e){
					Log.d("Exception", e.getMessage());
				}
			}
		} catch(Exception e) {
			Log.e("Exception", e.getMessage());
		}
		
	}
	
}
