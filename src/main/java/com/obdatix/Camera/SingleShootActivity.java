/*
 * Shows a full-screen camera preview, takes one photo and passes the saved file path, with the
 * current shooting choice, to a follow-up screen. The camera is opened and configured in onResume
 * and released in onPause, and setCameraParamters picks flash, white balance, focus and exposure
 * from choice. Preview shots go through jpegCallback to SaveImageTask, which writes the JPEG off
 * the UI thread, asks the media scanner to index it and starts Saving. Picking CLINIC from the
 * mode menu hands the shot to the system camera app instead; that result returns through
 * onActivityResult and goes to SingleSaveScreen, with choice and outFile kept in saved state in
 * between.
 */
package com.obdatix.Camera;

import Categories.Environment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obdatix.Activities.R;
import com.obdatix.Activities.Saving;
import com.obdatix.Activities.SingleSaveScreen;
import com.quavezo.Helpers.MemoryMethods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SingleShootActivity extends Activity {
	/**
	 * Gets the camera on each resume and loses it on pause; the capture button shoots through its
	 * mCamera field, not through camera.
	 */
	Preview preview;
	/**
	 * Opened in onResume and released and nulled in onPause, so null means no usable camera;
	 * setCameraParamters and the has* helpers dereference it.
	 */
	Camera camera;
	Activity act;
	Context ctx;
	Button buttonClick;
	Button btnBack;
	Button btnMode;
	/**
	 * Target file for a system camera shot, set by showSingleClinic and read in onActivityResult.
	 */
	File outFile;

	/**
	 * Holds one of the Environment values. It becomes null if the intent has no "choice" extra;
	 * setCameraParamters then fails inside its own try and only shows a toast.
	 */
	String choice = "";

	/**
	 * Request code shared by startActivityForResult in showSingleClinic and the check in
	 * onActivityResult.
	 */
	private final int pickSingleClinicImage = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		act = this;

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cont_shoot_layout);

		// Saved state is read after the intent extra, so a choice picked from the menu outlives
		// recreation.
		choice = getIntent().getStringExtra("choice");
		if (savedInstanceState != null) {
			choice = savedInstanceState.getString("choice");
			outFile = (File) savedInstanceState.getSerializable("outFile");
		}

		preview = new Preview(this,
				findViewById(R.id.surfaceView));
		preview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		((FrameLayout) findViewById(R.id.layout)).addView(preview);
		preview.setKeepScreenOn(true);

		btnBack = findViewById(R.id.btnBack);
		btnMode = findViewById(R.id.btnMode);

		Toast.makeText(ctx, "Single mode started", Toast.LENGTH_SHORT).show();

		buttonClick = findViewById(R.id.btnCapture);

		// -- btnBack is not needed in single capture mode --
		btnBack.setVisibility(View.GONE);

		// Only the JPEG callback is passed; shutter and raw callbacks are null. A failure is only
		// logged.
		buttonClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					preview.mCamera.takePicture(null, null, jpegCallback);
				} catch (Exception e) {
					Log.d("ExceptionSingleShoot", e.getMessage());
				}
			}
		});

		// Registering the button lets openContextMenu show the three-item menu on a plain tap, not
		// just a long press.
		registerForContextMenu(btnMode);
		btnMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(btnMode);
			}
		});
	}

	/**
	 * Reapplies the parameters for a new choice on the already open camera. With no open camera
	 * (between onPause and onResume, or after a failed open) it does nothing; onResume applies the
	 * choice.
	 */
	private void resetCam() {
		if (camera == null) return;
		camera.startPreview();
		setCameraParamters(choice);
		preview.setCamera(camera);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Always opens camera index 0. If there is none, or Camera.open throws (for example when
		// another app holds it), camera stays null and the preview gets no camera.
		int numCams = Camera.getNumberOfCameras();
		if (numCams > 0) {
			try {
				camera = Camera.open(0);
				camera.startPreview();
				setCameraParamters(choice);
				preview.setCamera(camera);
			} catch (RuntimeException ex) {
			}
		}
	}

	@Override
	protected void onPause() {
		// Order matters: stop the preview, detach it from the view, then release; nulling
		// afterwards makes resetCam a no-op until the next resume.
		if (camera != null) {
			camera.stopPreview();
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * Broadcasts a media scan so the gallery lists the new file.
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	PictureCallback jpegCallback = new PictureCallback() {
		@SuppressWarnings("deprecation")
		public void onPictureTaken(byte[] data, Camera camera) {
			// The byte array is handed to an AsyncTask so the disk write runs on a worker thread.
			new SaveImageTask().execute(data);
		}
	};

	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {
		@Override
		protected Void doInBackground(byte[]... data) {
			FileOutputStream outStream = null;
			try {

				File tempFile = null;
				String absolutePath = null;

				// Uses the SD card folder when it is reported available with a non-empty path,
				// otherwise external storage; if the folder still can't be written after mkdirs,
				// it falls back to external storage.
				if (MemoryMethods.checkSDCardAvailable()
						&& !MemoryMethods.getSDCardPath().equals("")) {
					Log.d("Memory Available", "Memory card");
					tempFile = new File(MemoryMethods.getSDCardPath()
							+ "/XDOC");
					absolutePath = MemoryMethods.getSDCardPath();
				} else {
					Log.d("Memory Available", "Memory Phone");
					File path = android.os.Environment
							.getExternalStorageDirectory();
					tempFile = new File(path.getAbsolutePath() + "/XDOC");
					absolutePath = path.getAbsolutePath();
				}

				tempFile.mkdirs();

				if (!tempFile.canWrite()) {
					Log.d("Memory Available",
							"Can't access memory card to write files.");
					File path = android.os.Environment
							.getExternalStorageDirectory();
					tempFile = new File(path.getAbsolutePath() + "/XDOC");
					absolutePath = path.getAbsolutePath();
					tempFile.mkdirs();
				}

				// The name is the current millisecond clock, so a clock of 123456 gives
				// "123456.jpg".
				String fileName = String.format("%d.jpg",
						System.currentTimeMillis());
				File outFile = new File(tempFile, fileName);

				outStream = new FileOutputStream(outFile);
				outStream.write(data[0]);
				outStream.flush();
				outStream.close();

				// Rebuilt from absolutePath and fileName, so it names the same file as outFile,
				// since tempFile is absolutePath plus "/XDOC".
				String picPath = absolutePath + "/XDOC/" + fileName;
				Log.d("File Path", picPath);

				refreshGallery(outFile);

				Intent goSaveSingleSnapshot = new Intent(
						SingleShootActivity.this, Saving.class);
				goSaveSingleSnapshot.putExtra("picPath", picPath);
				goSaveSingleSnapshot.putExtra("choice", choice);
				startActivity(goSaveSingleSnapshot);
			} catch (FileNotFoundException e) {
				Log.d("FileNotFoundException", e.getMessage());
				// doInBackground runs on a worker thread, so each toast is posted to the UI
				// thread.
				runOnUiThread(() -> Toast.makeText(ctx, "Problems in saving the image", Toast.LENGTH_SHORT).show());
			} catch (IOException e) {
				Log.d("IOException", e.getMessage());
				runOnUiThread(() -> Toast.makeText(ctx, "Problems in saving the image", Toast.LENGTH_SHORT).show());
			} catch (Exception ex) {
				Log.d("Exception", ex.getMessage());
				runOnUiThread(() -> Toast.makeText(ctx, "Problems in saving the image", Toast.LENGTH_SHORT).show());
			} finally {
				// Closes the stream if an exception skipped the close above; on success this
				// second close does nothing.
				try {
					if (outStream != null) outStream.close();
				} catch (IOException e) {
					Log.d("IOException", "" + e.getMessage());
				}
			}
			return null;
		}
	}

	/**
	 * Each known choice turns flash off when flash is supported and uses auto focus when auto
	 * focus is supported. CLINIC uses auto white balance and zero exposure; SCANS uses cloudy
	 * daylight; INTRAOPERATIVE uses incandescent. An unknown choice changes none of these but
	 * still sets orientation and ISO. Any exception skips setParameters and shows a toast.
	 */
	public void setCameraParamters(String choice) {
		try {
			Camera.Parameters parameters = camera.getParameters();

			if (choice.equals(Environment.clinic)) {
				if (hasFlash()) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				if (hasWhiteBalanceAuto()) {
					parameters
							.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
				}
				if (hasFocusMode()) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}

				parameters.setExposureCompensation(0);
			} else if (choice.equals(Environment.scans)) {
				if (hasFlash()) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				if (hasWhiteBalanceCloudy()) {
					parameters
							.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
				}
				if (hasFocusMode()) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}

				// Lowers exposure by one step only when negative values are allowed: a minimum of
				// -2 gives -1, a minimum of 0 leaves it unchanged.
				if (parameters.getMinExposureCompensation() < 0) {
					parameters.setExposureCompensation(-1);
				}
			} else if (choice.equals(Environment.intraOpt)) {
				if (hasFlash()) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				// Incandescent is set only when auto white balance and incandescent are both
				// listed as supported.
				if (hasWhiteBalanceAuto() && parameters.getSupportedWhiteBalance()
						.contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)) {
					parameters
							.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
				}
				if (hasFocusMode()) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}

				if (parameters.getMinExposureCompensation() < 0) {
					parameters.setExposureCompensation(-1);
				}
			}

			// In portrait, both the on-screen preview and the saved JPEG are rotated by 90
			// degrees; in landscape the defaults stay.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
				parameters.setRotation(90);
			}

			try {
				// "iso" is passed as a raw key string; its own try lets the other settings still
				// be applied if this fails.
				parameters.set("iso", "auto");
			} catch (Exception ex) {
				Log.d("ISO Exception", ex.getMessage());
			}

			camera.setParameters(parameters);
		} catch (Exception e) {
			Toast.makeText(SingleShootActivity.this,
					"Problems in setting camera parameters", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns null when the camera can't be opened. Below Gingerbread it calls the no-argument
	 * open and ignores whichCamera.
	 */
	public Camera getCameraInstance(int whichCamera) {
		Camera c = null;
		try {
			// attempt to get a Camera instance
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				c = Camera.open(whichCamera);
			} else {
				c = Camera.open();
			}
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * True only if FLASH_MODE_ON is among the supported modes; a null list means no flash.
	 */
	private boolean hasFlash() {
		Camera.Parameters params = camera.getParameters();
		List<String> flashModes = params.getSupportedFlashModes();

		// if flash modes are null, then flash is not available
		if (flashModes == null) {
			return false;
		} else {
			for (String flashMode : flashModes) {
				if (Parameters.FLASH_MODE_ON.equals(flashMode)) {
					return true;
				}
			}
			return false;
		}
	}

	private boolean hasFocusMode() {
		// get Camera parameters
		Camera.Parameters params = camera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();

		// Checks that auto focus is supported, since every mode that sets focus uses
		// FOCUS_MODE_AUTO.
		return focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	private boolean hasWhiteBalanceAuto() {
		// get Camera parameters
		Camera.Parameters params = camera.getParameters();
		List<String> whiteBalanceModes = params.getSupportedWhiteBalance();

		// A null list of supported white balance modes gives false.
		return whiteBalanceModes != null && whiteBalanceModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO);
	}

	private boolean hasWhiteBalanceCloudy() {
		// get Camera parameters
		Camera.Parameters params = camera.getParameters();
		List<String> whiteBalanceModes = params.getSupportedWhiteBalance();

		// Returns false for a null list, like hasWhiteBalanceAuto.
		return whiteBalanceModes != null && whiteBalanceModes
				.contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
	}

	// ---showing popup menu on the basis of site type
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// onContextItemSelected matches these titles by exact text, so a renamed item must be
		// renamed in both places.
		menu.add("CLINIC");
		menu.add("INTRAOPERATIVE");
		menu.add("SCANS");

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// CLINIC doesn't reconfigure the live camera; showSingleClinic launches the system camera
		// instead.
		if (item.toString().equals("CLINIC")) {
			choice = Environment.clinic;
			showSingleClinic();
		} else if (item.toString().equals("SCANS")) {
			choice = Environment.scans;
			resetCam();
		} else if (item.toString().equals("INTRAOPERATIVE")) {
			choice = Environment.intraOpt;
			resetCam();
		}

		return super.onContextItemSelected(item);
	}

	// -- single clinic mode function --
	public void showSingleClinic() {

		// Picks the folder the same way SaveImageTask does, so both kinds of capture land in the
		// same place.
		File tempFile;

		if (MemoryMethods.checkSDCardAvailable()
				&& !MemoryMethods.getSDCardPath().equals("")) {
			Log.d("Memory Available", "Memory card");
			tempFile = new File(MemoryMethods.getSDCardPath() + "/XDOC");
		} else {
			Log.d("Memory Available", "Memory Phone");
			File path = android.os.Environment.getExternalStorageDirectory();
			tempFile = new File(path.getAbsolutePath() + "/XDOC");
		}

		tempFile.mkdirs();

		if (!tempFile.canWrite()) {
			Log.d("Memory Available",
					"Can't access memory card to write files.");
			File path = android.os.Environment.getExternalStorageDirectory();
			tempFile = new File(path.getAbsolutePath() + "/XDOC");
			tempFile.mkdirs();
		}

		String fileName = String.format("%d.jpg", System.currentTimeMillis());
		// Set before launch so onActivityResult, and the saved state if the activity is recreated,
		// can find the file.
		outFile = new File(tempFile, fileName);

		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT has the system app write the full image to outFile, so onActivityResult
		// reads that file and ignores the returned data intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));

		startActivityForResult(cameraIntent, pickSingleClinicImage);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The system camera may outlast this activity; onCreate restores these.
		outState.putString("choice", choice);
		outState.putSerializable("outFile", outFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed captures are ignored.
		if (requestCode == pickSingleClinicImage && resultCode == RESULT_OK) {
			try {
				String imagePath = outFile.getAbsolutePath();
				refreshGallery(outFile);
				Intent goSaveSingleSnapshot = new Intent(
						SingleShootActivity.this, SingleSaveScreen.class);
				goSaveSingleSnapshot.putExtra("picPath", imagePath);
				goSaveSingleSnapshot.putExtra("choice", choice);
				startActivity(goSaveSingleSnapshot);
			} catch (Exception ex) {
				Log.d("Exception", ex.getMessage());
			}
		}
	}
}
