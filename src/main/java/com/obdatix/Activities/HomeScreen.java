/*
 * Central screen reached after login. It starts the upload service, builds a two-tab host (camera
 * and docs), loads the page's ad banner and records a page visit, then routes button presses to
 * other activities or to the system camera. The three environment buttons only set `choice` and
 * reveal a popup; the popup's buttons then open the single or session camera. For the clinic
 * environment that camera is the system one, whose result comes back through `onActivityResult`.
 * `outFile`, `imageCount` and `choice` carry state from the launch to that callback. They are
 * saved in `onSaveInstanceState` and restored in `onCreate` so they survive the screen being
 * recreated while the camera is open.
 */
package com.obdatix.Activities;

import Categories.Environment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdatix.Api.AddAPI;
import com.obdatix.Api.PageVisitorsAPI;
import com.obdatix.Camera.ClinicCamera;
import com.obdatix.Camera.ContinousShootActivity;
import com.obdatix.Camera.SingleShootActivity;
import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Data.PageNames;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnCounterCompleted;
import com.obdatix.Services.AddsService;
import com.obdatix.Services.UploadService;
import com.quavezo.Helpers.AspectRatio;
import com.quavezo.Helpers.InternetMethods;
import com.quavezo.Helpers.MemoryMethods;

import java.io.File;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * @		Takes the user to another intent based on button clicked.
 * 
 * @details : This Activity use [Environment][CategoryBasicFilter] [SubCatgories Basic Filter] [Single Shoot]
 *            [Continiuos Shoot] [ClinicShoot] ,[PageVisitorsAPI], [AddsService], [OnCounterCompleted]
 * 
 * 
 * @		Fields		:	
 * 
 * 	 1. @InjectView(R.id.home_intraOpt_button) ->	Button	->	Intra-oral to choose Intraoral Category.
 * 	 2. @InjectView(R.id.home_clinic_button)   ->	Button	->	Clinic to choose Clinic Category.
 * 	 3. @InjectView(R.id.home_scans_button)    ->	Button	->	Scans to choose Scans Category.
 * 	 4. @InjectView(R.id.home_basicFilter_button)   ->	Button	->	Basic Filter screen.
 * 	 5. @InjectView(R.id.home_advancedFilters_button)   ->	Button	->	Advanced Filter screen.
 *   6. @InjectView(R.id.home_unAssigned_button)   ->	Button	->	takes you to the Un_Assigned Grid.
 *   7. @InjectView(R.id.home_changePassword_button)   ->	Button	->	change user password.
 *   8. @InjectView(R.id.home_link_button)   ->	Button	->	 link to the contact page of the site. 
 *   9. @InjectView(R.id.home_logout_button)   ->	Button	->	 Logout the user and go to Login.
 *   10. @InjectView(R.id.relativeAdd_homeScreen)   ->	ImageView	-> Add Banner per page.
 *   11. @InjectView(R.id.home_cameraContent_linearLayout)   ->	LinearLayout	-> the Category Linear.
 *  12.  @InjectView(R.id.home_allDocs_button) -> Button	->  lists all documents.
 *  13.  @InjectView(R.id.home_headerTitle_textView) -> TextView	-> header title of the current tab.
 *  14.  @InjectView(R.id.environmentPopup_close_button) -> Button	->  the Button that close the popup.
 *  15.  @InjectView(R.id.environmentPopup_oneDoc_button) -> Button	->  the Button that open single camera.
 *  16.  @InjectView(R.id.environmentPopup_shootingSession_button) -> Button	->  the Button that open Shooting session.
 *  17.  @InjectView(R.id.tabhost) -> tabhost	->  camera and docs tabs.
 *  18.  @InjectView(R.id.home_popupContent_relative) -> RelativeLayout  ->      the camera popup (single or session).
 * 
 * 
 * 							**************** METHODS ****************
 *
 * 1. public void onClick(View v) is used to listen to any button pressed.
 * 
 * 2. public void onTabChanged(String tabId) to change the tab backgrounds and header title.
 * 
 * 3. Override public void onBackPressed to override the back key button in device and return to normal home not to the Login.
 * 
 * 4. public void showCameraPopup(boolean show) shows and hide popup linear (what camera to show)
 * 
 * 5. Override protected void onActivityResult(int requestCode, int resultCode, Intent data) to execute camera
 *    of clinic session or save the single clinic image.
 * 
 * 6. public void showSingleClinic() gets the path to save the image in and opens the camera.
 * 
 * 7. public void startContinousClinic() gets the number of images and opens the camera.
 * 
 * 8. public Cursor getCursorDetails() retrieves all details for images of MediaStore.
 * 
 * 9. private void refreshGallery(File file) refreshes the gallery after taking a photo in camera.
 * 
 * 10. public void setupAddBanner() loads the add image into 'addsImg'.
 * 
 ********************************************************************************************************************************************************
 */
public class HomeScreen extends RoboActivity implements View.OnClickListener,TabHost.OnTabChangeListener,OnCounterCompleted{

	/**
	 * *****************************************************************************
	 * ********************** Dynamic Variables Creation ***************************
	 * *****************************************************************************
	 */
	@InjectView(R.id.home_intraOpt_button) Button intraOptBtn;
	@InjectView(R.id.home_clinic_button) Button clinicBtn;
	@InjectView(R.id.home_scans_button) Button scansBtn;
	@InjectView(R.id.tabhost)
	TabHost tabs;
	@InjectView(R.id.home_allDocs_button) Button allDocsBtn;
	
	@InjectView(R.id.home_popupContent_relative) RelativeLayout popUpLayout;
	@InjectView(R.id.home_headerTitle_textView) TextView headerTV;
	@InjectView(R.id.home_basicFilter_button) Button basicFilterBtn;
	@InjectView(R.id.home_advancedFilters_button) Button advancedFilterBtn;
	@InjectView(R.id.relativeAdd_homeScreen) ImageView addsImg;
	@InjectView(R.id.home_unAssigned_button) Button unAssignedBtn;
	@InjectView(R.id.home_changePassword_button) Button changePasswordBtn;
	@InjectView(R.id.home_link_button) Button linkBtn;
	@InjectView(R.id.home_logout_button) Button logoutBtn;
	@InjectView(R.id.home_cameraContent_linearLayout) LinearLayout cameraLayout;
	
   
	/*******************************************************************************
	 ***************   CAMERA POPUP BUTTONS   ***********
	 *******************************************************************************/
	@InjectView(R.id.environmentPopup_close_button) Button closePopupBtn;
	@InjectView(R.id.environmentPopup_oneDoc_button) Button oneDocBtn;
	@InjectView(R.id.environmentPopup_shootingSession_button) Button shootingSessionBtn;
	/**
	 * Target file of a single clinic capture: set in showSingleClinic, read back in
	 * onActivityResult once the camera returns.
	 */
	File outFile;
	/**
	 * imageCount is the number of gallery images counted just before a clinic session opens the
	 * camera; it is handed to ClinicCamera when the camera returns.
	 */
	int imageCount,oldImageCount;
	/**
	 * Environment chosen by the last environment button; stays "" until one is pressed, so the
	 * equals checks in onClick never meet null.
	 */
	String choice="";
	PageVisitorsAPI callPageVisitor;
	/**
	 * Built at field initialisation with the activity as context, before onCreate runs.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	AddAPI callAddAPI;
	/**
	 * Request codes that tell the two camera launches apart in onActivityResult; results with any
	 * other code are ignored there.
	 */
	private static final int pickSingleClinicImage=2,pickContinousClinicImage=3;

	/**
	 * ************************************************************************************************
	 *									[[[ OVERRIDDEN METHODS]]] ***********
	 *************************************************************************************************
	 */	
	
	/* 
	 * called on creating the screen, runs the upload service, sets up the tabs and the add banner.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Installs a process-wide default handler, so uncaught throwables on any thread without
		// its own handler go to GeneralExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.home_layout);
		// the camera app may outlive this screen: take back what its result needs
		if (savedInstanceState != null) {
			String outPath = savedInstanceState.getString("outFile");
			// A null path was saved when no single capture had been started, and it is restored as
			// null again.
			outFile = outPath == null ? null : new File(outPath);
			imageCount = savedInstanceState.getInt("imageCount");
			// The "" default keeps choice non-null even when the key is absent from the bundle.
			choice = savedInstanceState.getString("choice", "");
		}
		
		// Runs on every creation of this screen; a service that is already running just receives
		// another start request.
		startService(new Intent(this, UploadService.class));
		intraOptBtn.setOnClickListener(this);
		clinicBtn.setOnClickListener(this);
		scansBtn.setOnClickListener(this);
		basicFilterBtn.setOnClickListener(this);
		advancedFilterBtn.setOnClickListener(this);
		unAssignedBtn.setOnClickListener(this);
		allDocsBtn.setOnClickListener(this);
		changePasswordBtn.setOnClickListener(this);
		linkBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		
		/*
		 *[environment popup for  OneDoc and Shooting Session]
		 */
		oneDocBtn.setOnClickListener(this);
		shootingSessionBtn.setOnClickListener(this);
		closePopupBtn.setOnClickListener(this);

		// A TabHost found by id must be set up before any tab is added, or addTab fails.
		tabs.setup();
		
		TabHost.TabSpec spec = tabs.newTabSpec("Tab1");
		spec.setContent(R.id.tab1);
		// No label and no icon, so the background drawable set next is the tab's only visual.
		spec.setIndicator(null, null);
		tabs.addTab(spec);
		// The first tab starts selected, so it gets the selected camera drawable; onTabChanged
		// swaps these drawables from then on.
		tabs.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.camera_sel);   

		spec = tabs.newTabSpec("Tab2");
		spec.setContent(R.id.tab2);
		spec.setIndicator(null, null);
		tabs.addTab(spec);
		tabs.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.docs);   
		// Registered only after both tabs exist, so the automatic selection of the first tab
		// during addTab does not call onTabChanged; that is why the first backgrounds are set by
		// hand above.
		tabs.setOnTabChangedListener(this);
		
		// Error is caught as well as Exception, so even failures such as running out of memory
		// while loading the banner end in a toast instead of closing the screen.
		try {
			setupAddBanner();
			// The camera popup starts hidden and is shown only by an environment button.
			showCameraPopup(false);
			setPageVisitors();
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * keeps what the camera result needs if the screen is recreated while the camera app is open.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null outFile is stored as a null string, which onCreate turns back into a null File.
		outState.putString("outFile", outFile == null ? null : outFile.getAbsolutePath());
		outState.putInt("imageCount", imageCount);
		outState.putString("choice", choice);
	}

	/*
	 * setsup Page visitors to the page
	 * called from main thread
	 * 1- gets the counter of press
	 * 2- check if the number bigger than zero
	 * 3- adds one to previous counter and send it to server
	 * 4- sets shared preference count to zero
	 * 5- if old count is not bigger than zero just sends counter one
	 * 
	 * if no internet connection
	 * take out the old count and add one to it.
	 * and put it again inside the key.
	 */
	private void setPageVisitors(){
		try{
			// Offline visits are counted in preferences and sent on the next online visit, plus
			// the current one. For example, two offline visits store "2", and the next online
			// visit sends "3" and resets the key to "0".
			if(InternetMethods.checkInternetConnection(HomeScreen.this)){
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(HomeScreen.this);
				String pageCountStr = p.getString(PageNames.homePageAddName, "0");
				// A stored value that is not a number makes parseInt throw; that is only logged by
				// the catch below, so no visit is sent or stored.
				if (Integer.parseInt(pageCountStr) > 0) {
					String newCounter = String.valueOf(Integer.parseInt(pageCountStr) + 1); // take the old number and add one to it.
					// The counter is reset before the request is made, so the stored visits are
					// cleared whether or not the request later succeeds.
					p.edit().putString(PageNames.homePageAddName, "0").commit();
					callPageVisitor=new PageVisitorsAPI(HomeScreen.this);
					callPageVisitor.execute(PageNames.homePageAddName,newCounter);
				}else{
					callPageVisitor=new PageVisitorsAPI(HomeScreen.this);
					callPageVisitor.execute(PageNames.homePageAddName,"1");
				}	
			}else{
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(HomeScreen.this);
				String pageCountStr = p.getString(PageNames.homePageAddName, "0");
				String newCounter = String.valueOf(Integer.parseInt(pageCountStr)+1); // take the old number and add one to it.
				p.edit().putString(PageNames.homePageAddName, newCounter).commit();
			}
		}catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}
	
	/*
	 * @onCounterCompleted
	 * called when the visitor API finished.
	 * nothing to do here.
	 */
	@Override
	public void onCounterCompleted() {
	}
	/**
	 * @onclick to listen to any button pressed and open the matching screen or camera.
	 * @usedIn - onCreate(Bundle savedInstanceState)
	 */
	public void onClick(View v) {
		try {
			// Refreshes the screen size in AspectRatio's static fields on every click, before the
			// click is routed.
			setAspectRatio();
			if (v == intraOptBtn) {
				// Environment buttons only record the choice and show the popup; the camera itself
				// starts from the popup's buttons further down.
				choice = Environment.intraOpt;
				showCameraPopup(true);
			} else if (v == clinicBtn) {
				choice = Environment.clinic;
				showCameraPopup(true);
			} else if (v == scansBtn) {
				choice = Environment.scans;
				showCameraPopup(true);
			} else if (v == basicFilterBtn) {
				Intent goBasicFilter = new Intent(HomeScreen.this, CategoryBasicFilter.class);
				startActivity(goBasicFilter);
			} else if (v == advancedFilterBtn) {
				Intent goAdvancedFilter = new Intent(HomeScreen.this, AdvancedFilter.class);
				startActivity(goAdvancedFilter);
			} else if (v == unAssignedBtn) {
				Intent goGridSelect = new Intent(HomeScreen.this, GridSelect.class);
				startActivity(goGridSelect);
			} else if (v == changePasswordBtn) {
				Intent goChangePassword = new Intent(HomeScreen.this, ChangePasswordActivity.class);
				startActivity(goChangePassword);
			} else if (v == linkBtn) {
				if(InternetMethods.checkInternetConnection(HomeScreen.this)){
					// Opens the page in whatever app handles ACTION_VIEW for this URL, normally a
					// browser.
					String url = "https://photo-records.example/contact";
				    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    startActivity(viewIntent);  
				}else{
					Toast.makeText(HomeScreen.this, "Check your internet connectivity first", Toast.LENGTH_LONG).show();
				}
			} else if (v == logoutBtn) {
				/**
				 * @showAlertDialog -> button leave -> clear the saved login
				 *                  and go to Login Activity. button Stay -> to
				 *                  remain in this intent.
				 */
				try {
					final AlertDialog alertDialog = new AlertDialog.Builder(HomeScreen.this).create();
					alertDialog.setTitle("Logout Page.");
					alertDialog.setMessage("Are you sure you want to logout?");
					alertDialog.setButton("Leave", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// clear email and password in order not to be saved.
							SharedPreferences prefrence = PreferenceManager.getDefaultSharedPreferences(HomeScreen.this);
							// Only the stored credentials are blanked here; the other keys written
							// at login are left in place.
							prefrence.edit().putString("username", "").commit();
							prefrence.edit().putString("password", "").commit();
							Intent goLogout = new Intent(HomeScreen.this, LoginActivity.class);
							// clearing the activities above the login screen.
							goLogout.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(goLogout);
						}
					});

					// The second button acts as the negative choice and only closes the dialog.
					alertDialog.setButton2("Stay", new DialogInterface.OnClickListener() {

						// Dismiss Dialog to keep the user in the home page
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();// Displaying alertDialog
				} catch (Exception e) {
					Log.d("Exception", e.getMessage());
				} catch (Error e) {
					Log.d("Exception", e.getMessage());
				}
			} else if (v == oneDocBtn) {
				// A clinic single shot goes through the system camera with a chosen output file,
				// and the popup stays visible on that path. Other environments hide the popup and
				// hand the choice to SingleShootActivity.
				if(choice.equals(Environment.clinic)){
					showSingleClinic();
				}else{
					showCameraPopup(false);
					Intent goShotting = new Intent(HomeScreen.this, SingleShootActivity.class);
					goShotting.putExtra("choice", choice);
					startActivity(goShotting);
				}
			} else if (v == shootingSessionBtn) {
				// A clinic session uses the system still-image camera. Other environments hide the
				// popup and pass the choice to ContinousShootActivity.
				if(choice.equals(Environment.clinic)){
					startContinousClinic();
				}else{
					showCameraPopup(false);
					Intent goShotting = new Intent(HomeScreen.this, ContinousShootActivity.class);
					goShotting.putExtra("choice", choice);
					startActivity(goShotting);
				}
			} else if (v == closePopupBtn) {
				showCameraPopup(false);
			}else if(v == allDocsBtn){
				Intent goSubcategory= new Intent(HomeScreen.this, SubcategoryBasicFilter.class);
				// An empty camera type together with the "AllDocs" choice asks the subcategory
				// screen for every document rather than one category.
				goSubcategory.putExtra("cameraType", "");
				goSubcategory.putExtra("choice", "AllDocs");
				startActivity(goSubcategory);
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();

		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @onTabChanged(String tabId) to change the tab backgrounds and the header title.
	 * @usedIn - onCreate(Bundle savedInstanceState)
	 */
	public void onTabChanged(String tabId) {
		try{
			// The tab is decided by comparing the current tab view with the first child, so tabId
			// is not read.
			if (tabs.getCurrentTabView() == tabs.getTabWidget().getChildAt(0)) {
				tabs.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.camera_sel);    
				tabs.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.docs);
				headerTV.setText("Environment");
			} else {
				tabs.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.camera);    
				tabs.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.docs_sel);
				headerTV.setText("Docs");
			}
		}catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}catch (Error e) {
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @onBackPressed to override the back key button in device and return to
	 *                normal home not to the Login.
	 */
	@Override
	public void onBackPressed() {
		// Sends the user to the device's home launcher instead of finishing, so back never reveals
		// the login screen that started this one.
		try{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
		
	}

	/**
	 * @showCameraPopup to show and hide popup linear (what camera to show)
	 * @usedIn - OnClick
	 */
	public void showCameraPopup(boolean show) {
		try{
			if(show){
				popUpLayout.setVisibility(View.VISIBLE);
				// Puts the popup above its siblings in drawing order, so it covers the environment
				// buttons.
				popUpLayout.bringToFront();
			}else{
				popUpLayout.setVisibility(View.GONE);
				// Restores the environment layout to full opacity when the popup closes.
				cameraLayout.setAlpha(1f);
			}
		}catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }catch (Error e) {
            Log.d("Exception", e.getMessage());
        }
	}

	/***************************************************************************
	 ********************************* CAMERA ***********************************
	 ***************************************************************************/
	
	/**
	 * @onActivityResult method used after the camera returns: runs the clinic
	 *                   session task or shows the single image in SingleSaveScreen
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			super.onActivityResult(requestCode, resultCode, data);
			// The session task runs for this request code whatever resultCode the camera returned.
			// It receives the gallery count taken before the camera opened, for example 120 if the
			// gallery held 120 images at that moment.
			if (requestCode == pickContinousClinicImage) {
				try{
					ClinicCamera callClinic = new ClinicCamera(HomeScreen.this,imageCount,new ProgressDialog(HomeScreen.this));
					callClinic.execute();
				}catch(Exception e){
					Log.d("Exception", e.getMessage());
					Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}catch(Error e){
					Log.d("Exception", e.getMessage());
					Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}
				
			}else if (requestCode == pickSingleClinicImage) {
				// On a cancelled capture nothing happens, and outFile keeps pointing at a path the
				// camera may never have written.
				if(resultCode==RESULT_OK ){
					try{
						String imagePath = outFile.getAbsolutePath();
						// Asks the media scanner to index the new file before the save screen is
						// opened with its path.
						refreshGallery(outFile);
						Intent goSaveSingleSnapshot = new Intent(HomeScreen.this, SingleSaveScreen.class);
						goSaveSingleSnapshot.putExtra("picPath", imagePath);
						goSaveSingleSnapshot.putExtra("choice",choice);
						startActivity(goSaveSingleSnapshot);
					}catch(Exception e){
						Log.d("Exception", e.getMessage());
						Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
					}catch(Error e){
						Log.d("Exception", e.getMessage());
						Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
					}
				}
	
			}
		}catch(Exception e){
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}catch(Error e){
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @refreshGallery method to refresh the gallery after taking photo to show
	 *                 it
	 * @usedIn - onActivityResult
	 */
	private void refreshGallery(File file) {
		try{
			// ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to add this one file to
			// the media store, so gallery apps can list it.
			Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(file));
			sendBroadcast(mediaScanIntent);
		}catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @showSingleClinic method to get the path for the single clinic
	 *                   image and open the camera
	 * @usedIn - onClick
	 */
	public void showSingleClinic() {
		try{
			choice=Environment.clinic;
			File dir;
			// A removable card is preferred when it is reported available and its path is
			// non-empty; otherwise the primary external storage is used. Both get an XDOC folder.
			if (MemoryMethods.checkSDCardAvailable() && !MemoryMethods.getSDCardPath().equals("")) {
				Log.d("Memory Available", "Memory card");
				dir = new File(MemoryMethods.getSDCardPath() + "/XDOC");
			} else {
				Log.d("Memory Available", "Memory Phone");
				File sdCard = android.os.Environment.getExternalStorageDirectory();
				dir = new File(sdCard.getAbsolutePath() + "/XDOC");
			}
			// mkdirs returns false when the folder already exists, so writability is checked
			// separately just below.
			dir.mkdirs();
			// If the folder cannot be written, the primary external storage is used as a fallback.
			if (!dir.canWrite()) {
				Log.d("Memory Available", "Can't access memory card to write files.");
				File sdCard = android.os.Environment.getExternalStorageDirectory();
				dir = new File(sdCard.getAbsolutePath() + "/XDOC");
				dir.mkdirs();
			}
			// The file is named after the current time in milliseconds with a .jpg suffix.
			String fileName = String.format("%d.jpg", System.currentTimeMillis());
			outFile = new File(dir, fileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image to this file rather than
			// returning it in the result intent, which is why onActivityResult reads outFile and
			// ignores data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(outFile));
			startActivityForResult(intent, pickSingleClinicImage);
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(HomeScreen.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @startContinousClinic method to count the images in the gallery and
	 *                    open the still image camera for a clinic session
	 * @usedIn - onClick
	 */
	public void startContinousClinic() {
		try{
			// The still-image camera is opened with no output file, so the gallery size before
			// launch is the only reference point kept for the session.
			Cursor cursor = getCursorDetails();
			imageCount=cursor.getCount();
			oldImageCount=imageCount;
			// The cursor is needed only for its row count, so it is closed at once.
			cursor.close();
			// This intent opens the camera app in still mode and does not return a picture; only
			// the return itself reaches onActivityResult.
			Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			startActivityForResult(cameraIntent, pickContinousClinicImage);
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}
	
	/**
	 * @getCursorDetails method to get the path and id of all images, ordered by date added
	 * @usedIn - startContinousClinic
	 */
	public Cursor getCursorDetails() {
		// The projection holds the file path column and the row id. There is no selection, so
		// every image in external storage matches, in ascending date-added order. Callers must
		// close the returned cursor.
		String[] imagesFound= { MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID };
		return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagesFound, null, null,MediaStore.Images.Media.DATE_ADDED);
	}

	/************************************************************************
	 ******************************* ADDS ************************************
	 ************************************************************************/
	/**
	 * @setupAddBanner set the add in home screen by working on the following
	 *                 situation as follows: 1. if connected then run the
	 *                 adds service. 2. if not then get
	 *                 data inside database.
	 */
	public void setupAddBanner() {
		try{
			// Online, the ad service is started. startService is asynchronous, so the display step
			// below uses whatever the shared map holds at that moment. Offline, the map is
			// refilled from the database.
			if(InternetMethods.checkInternetConnection(HomeScreen.this)){
				Intent goGetAdds= new Intent(HomeScreen.this, AddsService.class);
				startService(goGetAdds);
			}else{
				Constants.addValuesMap= db.getAllAddsMap();
			}
		}catch (Exception e) {
		    Log.d("Exception", e.getMessage());
		}catch (Error e) {
		    Log.d("Exception", e.getMessage());
		}
		
		try{
			// The image URL is the host link followed by the map entry stored under this page's
			// key. A missing map or a failed load is only logged by the catch below.
			imageLoader.displayImage(HostData.hostLink+Constants.addValuesMap.get(PageNames.homePageAddName), addsImg, Constants.options);
		}catch (Exception e) {
		    Log.d("Exception", e.getMessage());
		}catch (Error e) {
		    Log.d("Exception", e.getMessage());
		}
	
	}

	
	/**
	 *************************************************************************************************
	 ***********************************[ ASPECT RATIO ]**********************************************
	 *************************************************************************************************
	 */
	public void setAspectRatio(){
		// Stores the default display's size in pixels into AspectRatio's static fields, where
		// other code can read it.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		AspectRatio.widthOfScreen=size.x;
		AspectRatio.heightOfScreen=size.y;
	}

	/**********************************************************************************************
	 *********************** LAZY IMAGE LOADER  ***********************************************
	 **********************************************************************************************/
	protected ImageLoader imageLoader=ImageLoader.getInstance();
}
