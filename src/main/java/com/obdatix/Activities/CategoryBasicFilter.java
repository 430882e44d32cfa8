/*
 * Shows a category screen whose camera-type and filter images lead into SubcategoryBasicFilter,
 * and also loads an advert image and counts a page visit. Tapping the clinic, intra-operative or
 * scans image opens the subcategory screen with that camera type and an empty choice.
 * Long-pressing one of those three images instead stores its type in cameraType and highlights it.
 * A later tap on disorder, region or pathology then sends the stored type together with the
 * matching choice, so the order is long-press first, then filter tap.
 */
package com.obdatix.Activities;

import Categories.Environment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdatix.Api.PageVisitorsAPI;
import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Data.PageNames;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnCounterCompleted;
import com.quavezo.Helpers.InternetMethods;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class CategoryBasicFilter extends RoboActivity implements View.OnClickListener,View.OnLongClickListener,OnCounterCompleted{
	@InjectView(R.id.categoryBasic_home_button)
	Button homeBtn;
	@InjectView(R.id.categoryBasic_clinic_img)
	ImageView clinicImg;
	@InjectView(R.id.categoryBasic_intraOpt_img)
	ImageView intraOptImg;
	@InjectView(R.id.categoryBasic_scans_img)
	ImageView scansImg;
	@InjectView(R.id.categoryBasic_adds_img)
	ImageView addsImg;
	@InjectView(R.id.categoryBasic_disorder_img)
	ImageView disorderImg;
	@InjectView(R.id.categoryBasic_region_img)
	ImageView regionImg;
	@InjectView(R.id.categoryBasic_pathology_img)
	ImageView pathologyImg;
	PageVisitorsAPI callPageVisitor;
	/**
	 * Starts empty, so a filter tap made before any long-press sends an empty cameraType.
	 */
	String cameraType ="";
	DatabaseHandler db = new DatabaseHandler(this);
	/**
	 * Shared image loader instance that displayAdds uses to fetch the advert into addsImg.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is a process-wide default for every thread, so it replaces whatever handler was set
		// before.
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.category_basic_layout);
		// Listeners are attached after setContentView, because the injected views are only
		// available once the layout is set.
		clinicImg.setOnClickListener(this);
		intraOptImg.setOnClickListener(this);
		scansImg.setOnClickListener(this);
		disorderImg.setOnClickListener(this);
		pathologyImg.setOnClickListener(this);
		regionImg.setOnClickListener(this);
		
		homeBtn.setOnClickListener(this);
		// Only the three camera-type images get long-click listeners, so only they can change
		// cameraType.
		clinicImg.setOnLongClickListener(this);
		intraOptImg.setOnLongClickListener(this);
		scansImg.setOnLongClickListener(this);
		// Both calls catch their own errors, so this outer handler rarely runs.
		try{
			displayAdds();
			setPageVisitors();
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		
	}

	@Override
	public void onClick(View v) {
		try {
			// Views are compared by identity against the injected fields to find out which one was
			// tapped.
			if(v == clinicImg){
				Intent goSubcategory = new Intent(this,SubcategoryBasicFilter.class);
				goSubcategory.putExtra("cameraType", Environment.clinic);
				goSubcategory.putExtra("choice", "");
				startActivity(goSubcategory);
				
			}else if(v == intraOptImg){
				Intent goSubcategory = new Intent(this,SubcategoryBasicFilter.class);
				goSubcategory.putExtra("cameraType", Environment.intraOpt);
				goSubcategory.putExtra("choice", "");
				startActivity(goSubcategory);
			}else if(v == scansImg){
				Intent goSubcategory = new Intent(this,SubcategoryBasicFilter.class);
				goSubcategory.putExtra("cameraType", Environment.scans);
				goSubcategory.putExtra("choice", "");
				startActivity(goSubcategory);
			}else if(v == disorderImg){
				goSubcategory(Constants.disorder);
			}else if(v == regionImg){
				goSubcategory(Constants.region);
			}else if(v == pathologyImg){
				goSubcategory(Constants.pathology);
			}else if(v == homeBtn){
				Intent goHome = new Intent(this , HomeScreen.class);
				// With CLEAR_TOP, if HomeScreen is already in the task, the activities above it
				// are finished instead of a second copy being stacked.
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goHome);
			}
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click follows it; views other than the
		// three camera images fall through and return false.
		try{
			if(v == clinicImg){ 
				cameraType = Environment.clinic;
				setSelectedBackground(v);
				return true;
			}else if(v == intraOptImg){ 
				cameraType = Environment.intraOpt;
				setSelectedBackground(v);
				return true;
			}else if(v == scansImg){ 
				cameraType = Environment.scans;
				setSelectedBackground(v);
				return true;
			}
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		return false;
	}
	
	
	/**
	 * Starts the subcategory screen with the cameraType chosen by the last long-press, which may
	 * still be empty, and the given filter choice.
	 */
	public void goSubcategory(String choice){
		try{
			Intent goSubcategory = new Intent(this,SubcategoryBasicFilter.class);
			goSubcategory.putExtra("cameraType", cameraType);
			goSubcategory.putExtra("choice", choice);
			startActivity(goSubcategory);
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
	}
	
	/**
	 * All three images are reset to their normal drawables first, so at most one shows as
	 * selected; if v is none of them, all end unselected.
	 */
	public void setSelectedBackground(View v){
		try{
			clinicImg.setImageResource(R.drawable.clinic);
			intraOptImg.setImageResource(R.drawable.intraoperative);
			scansImg.setImageResource(R.drawable.scans);
			
			if(v == clinicImg) clinicImg.setImageResource(R.drawable.clinic_sel);
			else if(v == intraOptImg) intraOptImg.setImageResource(R.drawable.intraoperative_sel);
			else if(v == scansImg)scansImg.setImageResource(R.drawable.scans_sel);
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
	}
	
	public void displayAdds(){
		try{
			// The advert URL is the host link followed by the path stored in addValuesMap under
			// this page's advert name.
			imageLoader.displayImage(HostData.hostLink+Constants.addValuesMap.get(PageNames.categoryBasicAddName), addsImg, Constants.options);
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
	}
	
	// Visits made while offline are counted in preferences and sent once a connection is available
	private void setPageVisitors(){
		try{
		if(InternetMethods.checkInternetConnection(this)){
		 SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(this);
		 String pageCountStr = p.getString(PageNames.categoryBasicAddName, "0");
		 // Online with visits saved from offline time: the saved count plus this visit is sent,
		 // and the stored value is reset to "0". For example, a stored "2" sends "3".
		 if(Integer.parseInt(pageCountStr)>0){
			 String newCounter = String.valueOf(Integer.parseInt(pageCountStr)+1);
			 p.edit().putString(PageNames.categoryBasicAddName, "0").commit();
			 callPageVisitor = new PageVisitorsAPI(this);
			 callPageVisitor.execute(PageNames.categoryBasicAddName,newCounter);
		 }else{
			 // Online with nothing saved: just this one visit is sent.
			 callPageVisitor = new PageVisitorsAPI(this);
			 callPageVisitor.execute(PageNames.categoryBasicAddName,"1");
		 }
		}else{
			 SharedPreferences p = PreferenceManager
						.getDefaultSharedPreferences(this);
			 String pageCountStr = p.getString(PageNames.categoryBasicAddName, "0");
			 // Offline: the stored count grows by one for each visit, so two offline visits leave
			 // "2".
			 String newCounter = String.valueOf(Integer.parseInt(pageCountStr)+1);
			 p.edit().putString(PageNames.categoryBasicAddName, newCounter).commit();
			 
		}
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
	}

	/**
	 * Nothing is done when the visit request finishes.
	 */
	@Override
	public void onCounterCompleted() {
		
	}
	@Override
	public void onBackPressed() {
		// The default back behaviour is wrapped so any throwable it raises is only logged.
		try{
			super.onBackPressed();
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
	}
}
