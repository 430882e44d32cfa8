/*
 * Lets the user assign one captured picture to a body region, a disorder type and a pathology
 * type, add free-text notes, and store it all as a row through DatabaseHandler. onCreate reads the
 * picture path and a choice value from the launching intent, wires every button, header and check
 * box to this activity, shows an ad image and counts the visit. Each check box sets one of three
 * selection strings that addSnapshot later stores, and changeSelect keeps at most one box checked
 * per group. The isSnapshotSaved flag is set only by a successful addSnapshot and decides whether
 * the home button asks before leaving, while back always asks.
 */
package com.obdatix.Activities;

import Categories.Disorder;
import Categories.Pathology;
import Categories.Region;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdatix.Api.AddAPI;
import com.obdatix.Api.PageVisitorsAPI;
import com.obdatix.Camera.SingleShootActivity;
import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.PageNames;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnCounterCompleted;
import com.obdatix.Objects.RecordSnap;
import com.quavezo.Helpers.InternetMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SingleSaveScreen extends RoboActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnCounterCompleted 
{
	@InjectView(R.id.singleSave_assignAndCont_btn)
	Button assignAndContBtn;
	@InjectView(R.id.singleSave_assignAndExit_btn)
	Button assignAndExitBtn;
	@InjectView(R.id.singleSave_home_btn)
	Button homeBtn;
	@InjectView(R.id.singleSave_regionHeader_relativeLayout)
	RelativeLayout regionHeader;	
	@InjectView(R.id.singleSave_disorderHeader_relativeLayout)
	RelativeLayout disorderHeader;	
	@InjectView(R.id.singleSave_pathologyHeader_relativeLayout)
	RelativeLayout pathologyHeader;	
	
	@InjectView(R.id.singleSave_regionExpand_imageView)
	ImageView regionExpandImage;
	@InjectView(R.id.singleSave_disorderExpand_imageView)
	ImageView disorderExpandImage;
	@InjectView(R.id.singleSave_pathologyExpand_imageView)
	ImageView pathologyExpandImage;
	
	@InjectView(R.id.singleSave_regionData_relativeLayout)
	RelativeLayout regionData;	
	@InjectView(R.id.singleSave_disorderData_relativeLayout)
	RelativeLayout disorderData;	
	@InjectView(R.id.singleSave_pathologyData_relativeLayout)
	RelativeLayout pathologyData;	
	
	@InjectView(R.id.singleSave_regionHead_RadioButton)
	CheckBox regionHead;
	@InjectView(R.id.singleSave_regionNeck_RadioButton)
	CheckBox regionNeck;
	@InjectView(R.id.singleSave_regionBack_RadioButton)
	CheckBox regionBack;
	@InjectView(R.id.singleSave_regionPelvis_RadioButton)
	CheckBox regionPelvis;
	@InjectView(R.id.singleSave_regionUpperLimb_RadioButton)
	CheckBox regionUpperLimb;
	@InjectView(R.id.singleSave_regionLowerLimb_RadioButton)
	CheckBox regionLowerLimb;

	@InjectView(R.id.singleSave_disorderMuscle_RadioButton)
	CheckBox disorderMuscle;
	@InjectView(R.id.singleSave_disorderBone_RadioButton)
	CheckBox disorderBone;
	@InjectView(R.id.singleSave_disorderJoint_RadioButton)
	CheckBox disorderJoint;
	@InjectView(R.id.singleSave_disorderNerve_RadioButton)
	CheckBox disorderNerve;

	@InjectView(R.id.singleSave_pathologyCongenital_RadioButton)
	CheckBox pathologyCongenital;
	@InjectView(R.id.singleSave_pathologyTraumatic_RadioButton)
	CheckBox pathologyTraumatic;
	@InjectView(R.id.singleSave_pathologyInflammatory_RadioButton)
	CheckBox pathologyInflammatory;
	@InjectView(R.id.singleSave_pathologyNeoplastic_RadioButton)
	CheckBox pathologyNeoplastic;
	@InjectView(R.id.singleSave_pathologyMetabolic_RadioButton)
	CheckBox pathologyMetabolic;
	@InjectView(R.id.singleSave_pathologyMiscellaneou_RadioButton)
	CheckBox pathologyMiscellaneou;

	@InjectView(R.id.singleSave_notes_editText)
	EditText notesEditText;
	@InjectView(R.id.singleSave_adds_image)
	ImageView addsImg;

	AddAPI callAddAPI;
	PageVisitorsAPI callPageVisitor;

	/**
	 * Becomes true after the first stored row and is never reset here, so from then on home taps
	 * go straight home.
	 */
	boolean isSnapshotSaved = false;
	/**
	 * Each flag tracks whether its section's panel is shown; because it starts false, the first
	 * tap on a header shows that panel.
	 */
	boolean isRegionOpened = false;
	boolean isDisorderOpened = false;
	boolean isPathologyOpened = false;

	/**
	 * Filled from the launching intent in onCreate; getStringExtra gives null when the extra is
	 * absent, which replaces the empty default.
	 */
	String picPath = "";
	String choice = "";
	/**
	 * Current selection of each group, stored as-is by addSnapshot; an empty string means nothing
	 * is chosen in that group.
	 */
	String regionStr = "";
	String disorderStr = "";
	String pathologyStr = "";
	String notesStr = "";

	DatabaseHandler dbHandler = new DatabaseHandler(this);
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Installs a process-wide handler for exceptions that no code catches, on any thread.
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(SingleSaveScreen.this));
		setContentView(R.layout.single_save_layout);

		// Listeners are attached only after setContentView, because the injected views come from
		// that layout.
		assignAndContBtn.setOnClickListener(this);		
		assignAndExitBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		regionHeader.setOnClickListener(this);
		disorderHeader.setOnClickListener(this);
		pathologyHeader.setOnClickListener(this);
		regionHead.setOnCheckedChangeListener(this);
		regionNeck.setOnCheckedChangeListener(this);
		regionBack.setOnCheckedChangeListener(this);
		regionPelvis.setOnCheckedChangeListener(this);
		regionUpperLimb.setOnCheckedChangeListener(this);
		regionLowerLimb.setOnCheckedChangeListener(this);
		disorderMuscle.setOnCheckedChangeListener(this);
		disorderBone.setOnCheckedChangeListener(this);
		disorderJoint.setOnCheckedChangeListener(this);
		disorderNerve.setOnCheckedChangeListener(this);
		pathologyCongenital.setOnCheckedChangeListener(this);
		pathologyTraumatic.setOnCheckedChangeListener(this);
		pathologyInflammatory.setOnCheckedChangeListener(this);
		pathologyNeoplastic.setOnCheckedChangeListener(this);
		pathologyMetabolic.setOnCheckedChangeListener(this);
		pathologyMiscellaneou.setOnCheckedChangeListener(this);

		try 
		{
			picPath = getIntent().getStringExtra("picPath");
			choice = getIntent().getStringExtra("choice");
			
			// Both calls share this try, so an exception from displayAdds, for example from a
			// missing ad map, also skips the visit count.
			displayAdds();
			setPageVisitors();
		} 
		catch (Exception e) 
		{
			Log.d("Exception", e.getMessage());
		}
	}
	@Override
	public void onClick(View v) 
	{
		try 
		{
			// The three buttons and the headers are matched by identity.
			if (v == homeBtn) 
			{
				// Only after a stored row does home skip the leave dialog; otherwise the dialog
				// with destination 2 decides.
				if (isSnapshotSaved) 
				{
					Intent goHome = new Intent(this , HomeScreen.class);
					goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(goHome);
				} 
				else 
				{
					leavePageAlert(2);
				}
			}
			else if (v == assignAndContBtn) 
			{
				// addSnapshot reports its own errors; the screen stays when the row was not stored.
				addSnapshot();
				if (!isSnapshotSaved) return;
				// The shooting screen gets the same choice value back, and this screen is not
				// finished, so it stays beneath it.
				Intent goShotting = new Intent(this , SingleShootActivity.class);
				goShotting.putExtra("choice",choice);
				startActivity(goShotting);
			}
			else if(v == assignAndExitBtn)
			{
				addSnapshot();
				if (!isSnapshotSaved) return;
				// If a HomeScreen is already in the task, CLEAR_TOP closes every activity above
				// it, this one included; otherwise a new one starts on top.
				Intent goHome = new Intent(this , HomeScreen.class);
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goHome);
			}		
			else if (v == regionHeader) 
			{
				// Each header toggles its data panel and arrow icon together, keeping the flag
				// equal to the panel's visibility.
				if (isRegionOpened) 
				{
					regionData.setVisibility(View.GONE);
					regionExpandImage.setImageResource(R.drawable.closed_arrow);
					isRegionOpened = false;
				}
				else 
				{
					regionData.setVisibility(View.VISIBLE);
					regionExpandImage.setImageResource(R.drawable.open_arrow);
					isRegionOpened = true;
				}
			}
			else if (v == disorderHeader) 
			{
				if (isDisorderOpened) {
					disorderData.setVisibility(View.GONE);
					disorderExpandImage.setImageResource(R.drawable.closed_arrow);
					isDisorderOpened = false;
				}
				else 
				{
					disorderData.setVisibility(View.VISIBLE);
					disorderExpandImage.setImageResource(R.drawable.open_arrow);
					isDisorderOpened = true;
				}
			}
			else if (v == pathologyHeader) {
				if (isPathologyOpened) 
				{
					pathologyData.setVisibility(View.GONE);
					pathologyExpandImage.setImageResource(R.drawable.closed_arrow);
					isPathologyOpened = false;
				}
				else 
				{
					pathologyData.setVisibility(View.VISIBLE);
					pathologyExpandImage.setImageResource(R.drawable.open_arrow);
					isPathologyOpened = true;
				}
			}
		} 
		catch (Exception e) 
		{
			Log.d("Exception", e.getMessage());
		}					
	}

	public void addSnapshot()
	{
		try
		{
			// The date is stored as text in the yyyy-MM-dd pattern, year then month then day,
			// taken from the device's current time and zone.
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String strDate = sdf.format(c.getTime());
			String noteStr = notesEditText.getText().toString();		
			// A missing logged-in user or a database failure throws here, reaches the catch and
			// leaves isSnapshotSaved as it was; empty group strings are stored as they are.
			dbHandler.addSnapshot(new RecordSnap(LoginData.loginUser.getEmail(),
					picPath, regionStr, disorderStr, pathologyStr, strDate, noteStr,choice));		

			isSnapshotSaved = true;			
		}
		catch(Exception ex)
		{
			Log.d("Exception",ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() 
	{
		try 
		{
			// Unlike home, back shows the dialog even after a row was stored.
			leavePageAlert(1);
		} 
		catch (Exception e) 
		{
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Destination 1 means go back as the system would and 2 means go home; with any other value,
	 * Leave only closes the dialog.
	 */
	public void leavePageAlert(final int destination)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Leave Page ?");
		alertDialog.setMessage("The snapshot will not be assigned.");
		alertDialog.setButton("Leave", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(destination == 1)
				{
					// Calls the Activity's own back handling and skips this class's override, so
					// the dialog does not open again.
					SingleSaveScreen.super.onBackPressed();
				} 
				else if (destination == 2) 
				{ 
					Intent goHome = new Intent(SingleSaveScreen.this , HomeScreen.class);
					goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(goHome);
				} 
			}
		});
		alertDialog.setButton2("Stay", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stay closes the dialog and leaves the selections and notes untouched.
				alertDialog.dismiss();
			}
		});		
		alertDialog.show();		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		try 
		{


			// Example: with Head checked, tapping Neck sets regionStr to the neck value, then
			// changeSelect unchecks Head, whose callback clears regionStr, and finally restores
			// the neck value.
			if (isChecked) 
			{
				if (buttonView == regionHead) 
				{
					regionStr = Region.head;
					changeSelect(buttonView , "Region");

				}
				else if (buttonView == regionNeck) 
				{
					regionStr = Region.neck;
					changeSelect(buttonView , "Region");
				}
				else if (buttonView == regionBack) 
				{
					regionStr = Region.back;
					changeSelect(buttonView , "Region");
				}
				else if (buttonView == regionPelvis) 
				{
					regionStr = Region.pelvis;
					changeSelect(buttonView , "Region");
				}
				else if (buttonView == regionUpperLimb) 
				{
					regionStr = Region.upperLimb;
					changeSelect(buttonView , "Region");
				}

				else if (buttonView == regionLowerLimb) 
				{
					regionStr = Region.lowerLimb;
					changeSelect(buttonView , "Region");
				}
				else if (buttonView == disorderMuscle) 
				{
					disorderStr = Disorder.muscle;
					changeSelect(buttonView , "Disorder");
				}
				else if (buttonView == disorderBone) 
				{
					disorderStr = Disorder.bone;
					changeSelect(buttonView , "Disorder");
				}
				else if (buttonView == disorderJoint) 
				{
					disorderStr = Disorder.joint;
					changeSelect(buttonView , "Disorder");
				}
				else if (buttonView == disorderNerve) 
				{
					disorderStr = Disorder.nerve;
					changeSelect(buttonView , "Disorder");
				}
				else if (buttonView == pathologyCongenital) 
				{
					pathologyStr = Pathology.congenital;
					changeSelect(buttonView , "Pathology");
				}
				else if (buttonView == pathologyTraumatic) 
				{
					pathologyStr = Pathology.traumatic;
					changeSelect(buttonView , "Pathology");
				}
				else if (buttonView == pathologyInflammatory) 
				{
					pathologyStr = Pathology.inflammatory;
					changeSelect(buttonView , "Pathology");
				}
				else if (buttonView == pathologyNeoplastic) 
				{
					pathologyStr = Pathology.neoplastic;
					changeSelect(buttonView , "Pathology");
				}
				else if (buttonView == pathologyMetabolic) 
				{
					pathologyStr = Pathology.metabolic;
					changeSelect(buttonView , "Pathology");
				}
				else if (buttonView == pathologyMiscellaneou) 
				{
					pathologyStr = Pathology.miscellaneou;
					changeSelect(buttonView , "Pathology");
				}
			}
			else
			{
				// Unchecking a box clears its group's string; changeSelect puts back the value set
				// before it unchecks the others.
				if ((buttonView == regionBack || buttonView == regionHead || buttonView == regionNeck || 
						buttonView == regionPelvis || buttonView == regionUpperLimb || buttonView == regionLowerLimb))
				{
					regionStr = "";
				}
				else if ((buttonView == disorderMuscle || buttonView == disorderBone || buttonView == disorderJoint
						|| buttonView == disorderNerve))
				{
					disorderStr = "";
				}
				else if ((buttonView == pathologyCongenital || buttonView == pathologyTraumatic || buttonView == pathologyInflammatory
						|| buttonView == pathologyNeoplastic || buttonView == pathologyMetabolic || buttonView == pathologyMiscellaneou))
				{
					pathologyStr = "";
				}
			}
		} 
		catch (Exception e) 
		{
			Log.d("Exception", e.getMessage());
		}					
	}
	/**
	 * Unchecks every box in the named section, then checks buttonView. The section must be exactly
	 * "Region", "Disorder" or "Pathology". Any other name only checks buttonView.
	 */
	public void changeSelect(CompoundButton buttonView,String section)
	{   
		try 
		{
			// Copies all three strings first, because each box unchecked below runs
			// onCheckedChanged and can blank its group's string.
			String region = regionStr, disorder = disorderStr, pathology = pathologyStr;

			if (section.equals("Region") ) 
			{
				regionHead.setChecked(false);
				regionNeck.setChecked(false);
				regionBack.setChecked(false);
				regionPelvis.setChecked(false);
				regionLowerLimb.setChecked(false);
				regionUpperLimb.setChecked(false);				
			}
			else if (section.equals("Disorder")) 
			{
				disorderBone.setChecked(false);
				disorderMuscle.setChecked(false);
				disorderJoint.setChecked(false);
				disorderNerve.setChecked(false);
			}
			else if (section.equals("Pathology")) 
			{
				pathologyCongenital.setChecked(false);
				pathologyInflammatory.setChecked(false);
				pathologyMiscellaneou.setChecked(false);
				pathologyMetabolic.setChecked(false);
				pathologyTraumatic.setChecked(false);
				pathologyNeoplastic.setChecked(false);
			}
			// Checks the tapped box again after its group was cleared, then restores all three
			// strings from the copies.
			buttonView.setChecked(true);
			regionStr = region; disorderStr = disorder; pathologyStr = pathology;

		}
		catch(Exception ex)
		{
			Log.d("Exception", ex.getMessage());
		}
	}
	
	public void displayAdds()
	{
		// The ad URL is the host link plus the entry for this page in Constants.addValuesMap,
		// which SplashScreen fills from the database when offline.
		imageLoader.displayImage(HostData.hostLink+
				Constants.addValuesMap.get(PageNames.singleSaveAddName),
		addsImg, Constants.options);		
	}
	/**
	 * The counter callback has no work on this screen.
	 */
	@Override
	public void onCounterCompleted() 
	{
		
	}
	private void setPageVisitors()
	{
		try 
		{
			// Visits made offline are summed in default preferences under this page's key as a
			// decimal string; when online, the stored sum plus this visit is sent and the stored
			// sum is reset.
			if(InternetMethods.checkInternetConnection(this))
			{
				SharedPreferences p = 
						PreferenceManager.getDefaultSharedPreferences(this);
				// A stored value that is not a number makes parseInt throw, and the catch logs it,
				// so nothing is sent and nothing is written.
				String pageCountStr = p.getString(PageNames.singleSaveAddName, "0");
				// Example: three offline visits leave "3"; the next online visit sends "4" and
				// writes "0". A stored zero or negative count sends "1".
				if(Integer.parseInt(pageCountStr)>0)
				{
					String newCounter = String.valueOf(Integer.parseInt(pageCountStr) + 1);
					p.edit().putString(PageNames.singleSaveAddName, "0").commit();

					callPageVisitor = new PageVisitorsAPI(SingleSaveScreen.this);
					callPageVisitor.execute(PageNames.singleSaveAddName, newCounter);
				}
				else
				{
					callPageVisitor = new PageVisitorsAPI(SingleSaveScreen.this);
					callPageVisitor.execute(PageNames.singleSaveAddName, "1");

				}
			}
			else
			{
				SharedPreferences p = 
						PreferenceManager.getDefaultSharedPreferences(this);
				String pageCountStr = p.getString(PageNames.singleSaveAddName, "0");
				String newCounter = String.valueOf(Integer.parseInt(pageCountStr) + 1);
				p.edit().putString(PageNames.singleSaveAddName, newCounter).commit();
			}
		} 
		catch (Exception e) 
		{
			Log.d("Exception", e.getMessage());
		}
	}
}
