/*
 * Collects the filter choices for an advanced search and hands them to AdvancedDisplay through
 * static fields of this class. Checkbox callbacks add or remove category values in four lists, and
 * the seek bar picks a day offset. Pressing apply turns that offset into a date string, copies the
 * notes text, then starts AdvancedDisplay. onCreate resets all static state, wires the listeners,
 * loads an ad image and reports a page visit, online or counted offline in preferences. Five
 * collapsible sections are toggled by header clicks, each tracked by its own boolean flag.
 */
package com.obdatix.Activities;

import Categories.Disorder;
import Categories.Environment;
import Categories.Pathology;
import Categories.Region;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdatix.Api.AddAPI;
import com.obdatix.Api.PageVisitorsAPI;
import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Data.PageNames;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnCounterCompleted;
import com.quavezo.Helpers.InternetMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * The one activity serves as its own click, checkbox, seek bar and counter listener. Each callback
 * tells its sources apart by comparing view references.
 */
public class AdvancedFilter extends RoboActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, OnCounterCompleted
{

	/**
	 * These views are injected by RoboGuice from the layout set in onCreate, so they can only be
	 * used after setContentView has run.
	 */
	@InjectView(R.id.advancedFilter_adds_image)							ImageView			   addsImg;
	@InjectView(R.id.advancedFilter_home_button)						Button				   homeBtn;
	@InjectView(R.id.advancedFilter_apply_button)						Button				   applyBtn;
	@InjectView(R.id.advancedFilter_environment_checkBox)				RelativeLayout			environmentHeader;
	@InjectView(R.id.advancedFilter_environment_imageArrow)				ImageView			   environmentImage;
	@InjectView(R.id.advancedFilter_environment_linearLayout)			LinearLayout			environmentBody;
	@InjectView(R.id.advancedFilter_period_relativeLayout)				RelativeLayout			periodHeader;
	@InjectView(R.id.advancedFilter_period_imageArrow)					ImageView			   periodImage;
	@InjectView(R.id.advancedFilter_periodData_relativeLayout)			RelativeLayout			periodBody;
	@InjectView(R.id.advancedFilter_disorder_checkBox)					RelativeLayout			disorderHeader;
	@InjectView(R.id.advancedFilter_disorder_imageArrow)				ImageView			   disorderImage;
	@InjectView(R.id.advancedFilter_disorder_linearLayout)				LinearLayout			disorderBody;
	@InjectView(R.id.advancedFilter_region_checkBox)					RelativeLayout			regionHeader;
	@InjectView(R.id.advancedFilter_region_imageArrow)					ImageView			   regionImage;
	@InjectView(R.id.advancedFilter_region_linearLayout)				LinearLayout			regionBody;
	@InjectView(R.id.advancedFilter_pathology_checkBox)					RelativeLayout			pathologyHeader;
	@InjectView(R.id.advancedFilter_pathology_imageArrow)				ImageView			   pathologyImage;
	@InjectView(R.id.advancedFilter_pathology_linearLayout)				LinearLayout			pathologyBody;
	@InjectView(R.id.advancedFilter_notes_editText)						EditText				notesEdt;
	
	/**
	 * Each checkbox adds one fixed category constant to one of the four static lists, as mapped in
	 * onCheckedChanged.
	 */
	@InjectView(R.id.advancedFilter_operation_checkBox)					CheckBox			   operationCheckBox;
	@InjectView(R.id.advancedFilter_normal_checkBox)					CheckBox			   normalCheckBox;
	@InjectView(R.id.advancedFilter_scans_checkBox)						CheckBox			   scansCheckBox;
	@InjectView(R.id.advancedFilter_head_checkBox)						CheckBox			   headCheckBox;
	@InjectView(R.id.advancedFilter_neck_checkBox)						CheckBox			   neckCheckBox;
	@InjectView(R.id.advancedFilter_back_checkBox)						CheckBox			   backCheckBox;
	@InjectView(R.id.advancedFilter_pelvis_checkBox)					CheckBox			   pelvisCheckBox;
	@InjectView(R.id.advancedFilter_upperLimb_checkBox)					CheckBox			   upperLimbCheckBox;
	@InjectView(R.id.advancedFilter_lowerLimb_checkBox)					CheckBox			   lowerLimbCheckBox;
	@InjectView(R.id.advancedFilter_muscle_checkBox)					CheckBox			   muscleCheckBox;
	@InjectView(R.id.advancedFilter_bane_checkBox)						CheckBox			   boneCheckBox;
	@InjectView(R.id.advancedFilter_joint_checkBox)						CheckBox			   jointCheckBox;
	@InjectView(R.id.advancedFilter_nerve_checkBox)						CheckBox			   nerveCheckBox;
	@InjectView(R.id.advancedFilter_congenital_checkBox)				CheckBox			   congenitalCheckBox;
	@InjectView(R.id.advancedFilter_traumatic_checkBox)					CheckBox			   traumaticCheckBox;
	@InjectView(R.id.advancedFilter_inflammatory_checkBox)				CheckBox			   inflammatoryCheckBox;
	@InjectView(R.id.advancedFilter_neoplastic_checkBox)				CheckBox			   neoplasticCheckBox;
	@InjectView(R.id.advancedFilter_metabolic_checkBox)					CheckBox			   metabolicCheckBox;
	@InjectView(R.id.advancedFilter_miscellonous_checkBox)				CheckBox			   miscellonousCheckBox;
	
	/**
	 * Progress runs from 0 to 31 once onCreate has set the maximum; 0 means no date filter.
	 */
	@InjectView(R.id.advancedFilter_timeSelect_seekBar)					SeekBar					timeSeekBar;
	@InjectView(R.id.advancedFilter_timeSelect_textView)				TextView				displayTimeText;
	
	/**
	 * The lists are static, so they outlive this activity instance and stay readable after
	 * AdvancedDisplay is started. onCreate empties them so an earlier visit's picks don't leak in.
	 */
	public static ArrayList<String>								    	environmentList		   	= new ArrayList<String>();
	public static ArrayList<String>								    	regionList 				= new ArrayList<String>();
	public static ArrayList<String>								    	disorderList 			= new ArrayList<String>();
	public static ArrayList<String>								    	pathologyList 		   	= new ArrayList<String>();
	/**
	 * Either empty or a yyyy-MM-dd date, written only when apply is pressed.
	 */
	public static String													timeInterval		   	= "";
	/**
	 * Copied from the notes field only on apply, so typing without applying leaves it empty.
	 */
	public static String													notesAdvancedStr	   	= "";
	
	/**
	 * All flags start true to match the bodies that onCreate hides. A flag and its body's
	 * visibility must change together, or the next header click shows the wrong state.
	 */
	boolean																	isEnvironmentClosed	   	= true;
	boolean																	isPeriodClosed		   	= true;
	boolean																	isDisorderClosed	   	= true;
	boolean																	isRegionClosed		   	= true;
	boolean																	isPathologyClosed	   	= true;
	
	/**
	 * ImageLoader is a process-wide singleton, so this is a shared instance and not one owned by
	 * the activity.
	 */
	protected ImageLoader													imageLoader			   	= ImageLoader.getInstance();
	
	AddAPI 																	callAddAPI;
	PageVisitorsAPI 														callPageVisitor;
	
	DatabaseHandler															db 						= new DatabaseHandler(this);
	
	/**
	 * Order matters here: the layout must be set before any injected view is used, and the statics
	 * are reset before listeners are attached, so no callback writes to the old lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This replaces the default handler for every thread in the process, not only for this
		// screen.
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(AdvancedFilter.this));
		setContentView(R.layout.advanced_filter_layout);
		
		// New list objects are created rather than cleared. Any reference taken earlier to the old
		// lists keeps its old contents.
		environmentList			= new ArrayList<String>();
		regionList 				= new ArrayList<String>();
		disorderList 			= new ArrayList<String>();
		pathologyList 			= new ArrayList<String>();
		timeInterval		   	= "";
		notesAdvancedStr	   	= "";
		
		homeBtn.setOnClickListener(this);
		applyBtn.setOnClickListener(this);
		environmentHeader.setOnClickListener(this);
		periodHeader.setOnClickListener(this);
		disorderHeader.setOnClickListener(this);
		regionHeader.setOnClickListener(this);
		pathologyHeader.setOnClickListener(this);
		// Listeners fire only on a change of checked state, so a value is added once per check and
		// removed once per uncheck.
		operationCheckBox.setOnCheckedChangeListener(this);
		normalCheckBox.setOnCheckedChangeListener(this);
		scansCheckBox.setOnCheckedChangeListener(this);
		headCheckBox.setOnCheckedChangeListener(this);
		neckCheckBox.setOnCheckedChangeListener(this);
		backCheckBox.setOnCheckedChangeListener(this);
		pelvisCheckBox.setOnCheckedChangeListener(this);
		upperLimbCheckBox.setOnCheckedChangeListener(this);
		lowerLimbCheckBox.setOnCheckedChangeListener(this);
		muscleCheckBox.setOnCheckedChangeListener(this);
		boneCheckBox.setOnCheckedChangeListener(this);
		jointCheckBox.setOnCheckedChangeListener(this);
		nerveCheckBox.setOnCheckedChangeListener(this);
		congenitalCheckBox.setOnCheckedChangeListener(this);
		traumaticCheckBox.setOnCheckedChangeListener(this);
		inflammatoryCheckBox.setOnCheckedChangeListener(this);
		neoplasticCheckBox.setOnCheckedChangeListener(this);
		metabolicCheckBox.setOnCheckedChangeListener(this);
		miscellonousCheckBox.setOnCheckedChangeListener(this);
		
		try
		{
			// The seek bar listener is attached only after progress and max are set, so these
			// calls never run onProgressChanged; the label keeps its layout text until the bar
			// moves.
			timeSeekBar.setProgress(0);
			// With max 31 the furthest choice is 30 days back, because progress 1 already means
			// today.
			timeSeekBar.setMax(31);
			timeSeekBar.setOnSeekBarChangeListener(this);
			
			displayAdds();
			
			// Every section starts collapsed, which matches the initial true value of each
			// is...Closed flag.
			environmentBody.setVisibility(View.GONE);
			periodBody.setVisibility(View.GONE);
			disorderBody.setVisibility(View.GONE);
			regionBody.setVisibility(View.GONE);
			pathologyBody.setVisibility(View.GONE);
			
			// Any failure in the visit count is caught inside setPageVisitors, so it never reaches
			// this catch.
			setPageVisitors();
		}
		catch(Exception e)
		{
			// Catching Exception and Error alike keeps the screen open after any failure, with
			// only a toast shown.
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch(Error e)
		{
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Exactly one branch runs for each click. A view that matches no branch is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			// Apply, home and the section headers are chosen by comparing against v.
			if(v == applyBtn)
			{
				// At progress 0 no date is computed, and timeInterval stays "", so no date filter
				// applies.
				timeInterval = "";
				// The value is computed at apply time, so the date is relative to the moment of
				// the click and not to when the bar moved.
				if(timeSeekBar.getProgress() != 0)
				{
					// Progress 1 means today, each further step goes one more day back
					Calendar cal = Calendar.getInstance();
					// Example: progress 5 adds -4 days, giving the date four days before today;
					// progress 1 adds 0 and gives today.
					cal.add(Calendar.DATE, (timeSeekBar.getProgress() - 1) * -1);
					Date dateBeforeXDays = cal.getTime();
					// The format uses the device's default time zone and locale, as
					// Calendar.getInstance does.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					timeInterval = sdf.format(dateBeforeXDays);		
					Log.i("Time : ", timeInterval);
				}
				
				// The notes are stored before the next screen starts, so AdvancedDisplay sees the
				// text as it stood when apply was pressed.
				notesAdvancedStr = notesEdt.getText().toString();
			
				// This activity is not finished, so back from AdvancedDisplay returns here with
				// the choices intact.
				Intent goDisplay = new Intent(AdvancedFilter.this, AdvancedDisplay.class);
				startActivity(goDisplay);	
			}
			else if(v == homeBtn)
			{
				Intent goHome = new Intent(AdvancedFilter.this, HomeScreen.class);
				// With CLEAR_TOP, if HomeScreen is already in the task, every activity above it,
				// this one included, is finished.
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goHome);
			}
			else if(environmentHeader == v)
			{
				// The arrow image is swapped together with the body's visibility. The other four
				// headers follow the same pattern with their own flag.
				if(isEnvironmentClosed == true)
				{
					environmentBody.setVisibility(View.VISIBLE);
					environmentImage.setImageResource(R.drawable.closed_arrow);
					isEnvironmentClosed = false;
				}
				else
				{
					environmentBody.setVisibility(View.GONE);
					environmentImage.setImageResource(R.drawable.open_arrow);
					isEnvironmentClosed = true;
				}
			}
			else if(periodHeader == v)
			{
				if(isPeriodClosed == true)
				{
					periodBody.setVisibility(View.VISIBLE);
					periodImage.setImageResource(R.drawable.closed_arrow);
					isPeriodClosed = false;
				}
				else
				{
					periodBody.setVisibility(View.GONE);
					periodImage.setImageResource(R.drawable.open_arrow);
					isPeriodClosed = true;
				}
			}
			else if(disorderHeader == v)
			{
				if(isDisorderClosed == true)
				{
					disorderBody.setVisibility(View.VISIBLE);
					disorderImage.setImageResource(R.drawable.closed_arrow);
					isDisorderClosed = false;
				}
				else
				{
					disorderBody.setVisibility(View.GONE);
					disorderImage.setImageResource(R.drawable.open_arrow);
					isDisorderClosed = true;
				}
			}
			else if(regionHeader == v)
			{
				if(isRegionClosed == true)
				{
					regionBody.setVisibility(View.VISIBLE);
					regionImage.setImageResource(R.drawable.closed_arrow);
					isRegionClosed = false;
				}
				else
				{
					regionBody.setVisibility(View.GONE);
					regionImage.setImageResource(R.drawable.open_arrow);
					isRegionClosed = true;
				}
			}
			else if(pathologyHeader == v)
			{
				if(isPathologyClosed == true)
				{
					pathologyBody.setVisibility(View.VISIBLE);
					pathologyImage.setImageResource(R.drawable.closed_arrow);
					isPathologyClosed = false;
				}
				else
				{
					pathologyBody.setVisibility(View.GONE);
					pathologyImage.setImageResource(R.drawable.open_arrow);
					isPathologyClosed = true;
				}
			}
		}
		catch(Exception e)
		{
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch(Error e)
		{
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each box maps to one constant in one list: three environment boxes, six region boxes, four
	 * disorder boxes and six pathology boxes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		try
		{	
			// Views are matched by identity, so each checkbox must map to exactly one branch. The
			// operation box stands for the intra-operative mode, the normal box for the clinic mode.
			if(operationCheckBox == buttonView)
			{
				// ArrayList.remove(Object) drops only the first equal entry and does nothing if
				// the value is absent.
				if(isChecked == true)
					environmentList.add(Environment.intraOpt);
				else
					environmentList.remove(Environment.intraOpt);
			}
			else if(normalCheckBox == buttonView)
			{
				if(isChecked == true)
					environmentList.add(Environment.clinic);
				else
					environmentList.remove(Environment.clinic);
			}
			else if(scansCheckBox == buttonView)
			{
				if(isChecked == true)
					environmentList.add(Environment.scans);
				else
					environmentList.remove(Environment.scans);
			}
			else if(headCheckBox == buttonView)
			{
				if(isChecked == true)
					regionList.add(Region.head);
				else
					regionList.remove(Region.head);
			}
			else if(neckCheckBox == buttonView)
			{
				if(isChecked == true)
					regionList.add(Region.neck);
				else
					regionList.remove(Region.neck);
			}
			else if(backCheckBox == buttonView)
			{
				if(isChecked == true)
					regionList.add(Region.back);
				else
					regionList.remove(Region.back);
			}
			else if(pelvisCheckBox == buttonView)
			{
				if(isChecked == true)
					regionList.add(Region.pelvis);
				else
					regionList.remove(Region.pelvis);
			}
			else if(upperLimbCheckBox == buttonView)
			{
				if(isChecked == true)
					regionList.add(Region.upperLimb);
				else
					regionList.remove(Region.upperLimb);
			}
			else if(lowerLimbCheckBox == buttonView)
			{
				if(isChecked == true)
					regionList.add(Region.lowerLimb);
				else
					regionList.remove(Region.lowerLimb);
			}
			else if(muscleCheckBox == buttonView)
			{
				if(isChecked == true)
					disorderList.add(Disorder.muscle);
				else
					disorderList.remove(Disorder.muscle);
			}
			else if(boneCheckBox == buttonView)
			{
				if(isChecked == true)
					disorderList.add(Disorder.bone);
				else
					disorderList.remove(Disorder.bone);
			}
			else if(jointCheckBox == buttonView)
			{
				if(isChecked == true)
					disorderList.add(Disorder.joint);
				else
					disorderList.remove(Disorder.joint);
			}
			else if(nerveCheckBox == buttonView)
			{
				if(isChecked == true)
					disorderList.add(Disorder.nerve);
				else
					disorderList.remove(Disorder.nerve);
			}
			else if(congenitalCheckBox == buttonView)
			{
				if(isChecked == true)
					pathologyList.add(Pathology.congenital);
				else
					pathologyList.remove(Pathology.congenital);
			}
			else if(traumaticCheckBox == buttonView)
			{
				if(isChecked == true)
					pathologyList.add(Pathology.traumatic);
				else
					pathologyList.remove(Pathology.traumatic);
			}
			else if(inflammatoryCheckBox == buttonView)
			{
				if(isChecked == true)
					pathologyList.add(Pathology.inflammatory);
				else
					pathologyList.remove(Pathology.inflammatory);
			}
			else if(neoplasticCheckBox == buttonView)
			{
				if(isChecked == true)
					pathologyList.add(Pathology.neoplastic);
				else
					pathologyList.remove(Pathology.neoplastic);
			}
			else if(metabolicCheckBox == buttonView)
			{
				if(isChecked == true)
					pathologyList.add(Pathology.metabolic);
				else
					pathologyList.remove(Pathology.metabolic);
			}
			else if(miscellonousCheckBox == buttonView)
			{
				if(isChecked == true)
					pathologyList.add(Pathology.miscellaneou);
				else
					pathologyList.remove(Pathology.miscellaneou);
			}
		}
		catch(Exception e)
		{
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch(Error e)
		{
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This runs for both user and programmatic changes; fromUser is not checked.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			if(seekBar == timeSeekBar)
			{
				// The label shows the same offset used on apply, for example progress 5 shows "4
				// Day" and filters from four days back.
				if(progress == 1)
					displayTimeText.setText("Today");
				else if(progress > 1)
					displayTimeText.setText(String.valueOf((progress - 1)) + " Day");
				else if(progress == 0)
					displayTimeText.setText("No filter");
			}
		}
		catch(Exception e)
		{
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch(Error e)
		{
			Log.d("Exception", e.getMessage());
			Toast.makeText(AdvancedFilter.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Required by SeekBar.OnSeekBarChangeListener; all work happens in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar){}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar){}
	
	/**
	 * The ad URL is the host prefix joined with the value mapped to this page's ad name in
	 * Constants.addValuesMap.
	 */
	public void displayAdds()
	{
		try
		{
			imageLoader.displayImage(HostData.hostLink + Constants.addValuesMap.get(PageNames.advancedFilterAddName), addsImg, Constants.options);
		}
		catch(Exception e)
		{
			// Ad failures are only logged, with no toast, so a missing ad never interrupts the
			// filter screen.
			Log.d("Exception", e.getMessage());
		}
		catch(Error e)
		{
			Log.d("Exception", e.getMessage());
		}
	}
	
	// Offline visits are counted locally and sent together with the next online visit
	private void setPageVisitors()
	{
		try
		{
			// Example: if the stored count is "3" and the device is online, "4" is sent and the
			// store resets to "0". If the device is offline, "3" becomes "4".
			if(InternetMethods.checkInternetConnection(AdvancedFilter.this))
			{
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(AdvancedFilter.this);
				// The counter is kept as a string in default shared preferences under the page's
				// ad name, with "0" when none is stored.
				String pageCountStr = p.getString(PageNames.advancedFilterAddName, "0");
				if(Integer.parseInt(pageCountStr) > 0)
				{
					String newCounter = String.valueOf(Integer.parseInt(pageCountStr) + 1);
					// The stored count is reset before the request is sent, so a failed send does
					// not restore the offline visits.
					p.edit().putString(PageNames.advancedFilterAddName, "0").commit();
					callPageVisitor = new PageVisitorsAPI(AdvancedFilter.this);
					// The page name and the count to report are passed as execute arguments; the
					// PageVisitorsAPI task gets this activity as its context.
					callPageVisitor.execute(PageNames.advancedFilterAddName, newCounter);
				}
				else
				{
					callPageVisitor = new PageVisitorsAPI(AdvancedFilter.this);
					// With nothing pending, only this visit is reported.
					callPageVisitor.execute(PageNames.advancedFilterAddName, "1");
				}
			}
			else
			{
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(AdvancedFilter.this);
				String pageCountStr = p.getString(PageNames.advancedFilterAddName, "0");
				// A stored value that is not a number makes parseInt throw, and the catch below
				// only logs it.
				String newCounter = String.valueOf(Integer.parseInt(pageCountStr) + 1);
				p.edit().putString(PageNames.advancedFilterAddName, newCounter).commit();
			}
		}
		catch(Exception ex)
		{
			Log.d("Exception", ex.getMessage());
		}
		catch(Error e)
		{
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Required by OnCounterCompleted; this screen takes no action when that callback runs.
	 */
	@Override
	public void onCounterCompleted()
	{}
	
	/**
	 * Wrapped so that any failure in the default back handling is logged rather than thrown.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
			super.onBackPressed();
		}
		catch(Exception e)
		{
			Log.d("Exception",e.getMessage());
		}
		catch(Error e)
		{
			Log.d("Exception",e.getMessage());
		}
	}

}
