/*
 * Shows the logged-in user's stored snapshots in a grid, filtered by camera mode and by one
 * category column, and lets the user tick images to delete, share or assign them. The intent's
 * "choice" picks the column and the six filter labels; tapping a label stores its text in
 * subFilterValue and reloads the grid through ExcuteGridAdapter, which queries DatabaseHandler off
 * the UI thread and installs a fresh GridAdapter. A sliding drawer runs the same query plus the
 * typed note through ExcuteGridAdapterNoDialog into a second grid. Both grids share the static
 * selectedSnapshots list, and building either adapter empties it. The screen also shows an ad
 * image and reports or counts page visits.
 */
package com.obdatix.Activities;

import Categories.Environment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.obdatix.Api.AddAPI;
import com.obdatix.Api.PageVisitorsAPI;
import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.PageNames;
import com.obdatix.Data.SharedData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnCounterCompleted;
import com.obdatix.Objects.RecordSnap;
import com.quavezo.Helpers.InternetMethods;

import java.io.File;
import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * The activity is its own click, grid-item, spinner-selection and counter listener;
 * onNothingSelected and onCounterCompleted have empty bodies.
 */
public class SubcategoryBasicFilter extends RoboActivity implements OnItemSelectedListener, OnClickListener, OnItemClickListener,OnCounterCompleted
{
	//CallApis
	AddAPI callAddAPI;
	/**
	 * Created anew on each online call of setPageVisitors.
	 */
	PageVisitorsAPI callPageVisitor;
	
	//DataMembers
	String cameraType,choice,subFilterValue="",noteStr="";
	ArrayAdapter<String> spinAdapter;
	Options options = new BitmapFactory.Options();
	DatabaseHandler dbHandler=new DatabaseHandler(this);
	/**
	 * Gains one entry per getView call and is replaced with an empty list whenever a GridAdapter
	 * is constructed.
	 */
	ArrayList<ViewHolder> allHolders = new ArrayList<ViewHolder>();
	/**
	 * Public and static, so it is reachable from other classes. Checkbox listeners of both grids
	 * add to it and remove from it. It is reset in onCreate and in every GridAdapter constructor,
	 * so any grid reload drops the current selection.
	 */
	public static ArrayList<RecordSnap> selectedSnapshots=new ArrayList<RecordSnap>();
	/**
	 * Written by ExcuteGridAdapter on its background thread and read by onPostExecute and
	 * onItemClick. setGridImages replaces it with an empty list before each query starts.
	 */
	ArrayList<RecordSnap> snapshots;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds six entries for the three category choices, and three camera-mode names for "AllDocs".
	 */
	String[] subFilterLabels;
	/**
	 * The database column the sub-filter applies to. An empty value makes both queries filter on
	 * CameraMode alone.
	 */
	String tableColumn;
	
	//Views
	@InjectView(R.id.subcategoryBasic_name_text)TextView nameTv;
	@InjectView(R.id.subcategoryBasic_assign_button)Button assignBtn;
	@InjectView(R.id.subcategoryBasic_delete_button)Button deleteBtn;
	@InjectView(R.id.subcategoryBasic_forward_button)Button forwardBtn;
	@InjectView(R.id.subcategoryBasic_home_btn)Button homeBtn;
	@InjectView(R.id.subcategoryBasic_adds_image)ImageView addsImg;
	@InjectView(R.id.subcategoryBasic_grid_gridView)GridView subcategoryGrid;
	@InjectView(R.id.subcategoryBasic_search_btn)Button searchBtn;
	@InjectView(R.id.sliding_home_slidingDrawer)SlidingDrawer searchDrawer;
	@InjectView(R.id.sliding_close_btn)Button closeBtn;
	@InjectView(R.id.sliding_grid_gridView)GridView searchGrid;
	@InjectView(R.id.sliding_search_editText)EditText notesEdt;
	@InjectView(R.id.sliding_search_btn)Button searchSlidingBtn;
	@InjectView(R.id.allDocs_subFilter_textView)TextView allDocsTv;
	@InjectView(R.id.one_subFilter_textView)TextView oneTv;
	@InjectView(R.id.two_subFilter_textView)TextView twoTv;
	@InjectView(R.id.three_subFilter_textView)TextView threeTv;
	@InjectView(R.id.four_subFilter_textView)TextView fourTv;
	@InjectView(R.id.five_subFilter_textView)TextView fiveTv;
	@InjectView(R.id.six_subFilter_textView)TextView sixTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Installed as the default handler, so it covers uncaught exceptions on every thread, not
		// just this screen's.
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.subcategory_basic_layout);
		
		try
		{
			// Starts each visit to this screen with no selection, because the list is static and
			// would otherwise keep ticks from an earlier instance.
			selectedSnapshots =new ArrayList<RecordSnap>();
			
			cameraType=getIntent().getStringExtra("cameraType");
			// Every branch below calls equals on this extra. A missing extra throws here, and the
			// outer catch then skips all remaining setup, including listeners and the first grid
			// load.
			choice=getIntent().getStringExtra("choice");
			
			//Reflecting the Choice
			if(choice.equals("AllDocs"))
			{
				nameTv.setText("ALL DOCS");
			}
			else
			{
				nameTv.setText(choice);
			}
			
			// Each category branch fills the labels before it sets tableColumn. For choice "", the
			// labels keep their layout text and allDocsTv shows the camera mode instead.
			if(choice.equals(Constants.disorder))
			{
				subFilterLabels=getResources().getStringArray(R.array.disorderValues);
				fillSubFilterSection(subFilterLabels);
				tableColumn="Disorder";
			}
			else if(choice.equals(Constants.pathology))
			{
				subFilterLabels=getResources().getStringArray(R.array.pathologyValues);
				fillSubFilterSection(subFilterLabels);
				tableColumn="Pathology";
			}
			else if(choice.equals(Constants.region))
			{
				subFilterLabels=getResources().getStringArray(R.array.regionValues);
				fillSubFilterSection(subFilterLabels);
				tableColumn="Region";
			}
			else if(choice.equals("AllDocs"))
			{
				// Only three labels are supplied. fillSubFilterSection therefore sets the first
				// three, fails on the fourth, and leaves fourTv to sixTv with their layout text.
				subFilterLabels=new String[]{Environment.clinic,Environment.intraOpt,Environment.scans};
				fillSubFilterSection(subFilterLabels);
				tableColumn="";
			}
			else if(choice.equals(""))
			{
				tableColumn="";
				//Printing Camera Mode
				allDocsTv.setText(cameraType);
			}
			
			//To get selectedColumn From subFilterValue
			try
			{
				// Starts with the "all" label highlighted and no sub-filter value.
				subFilterValue="";
				changeSelectionColor(allDocsTv);
				
				if(choice.equals("AllDocs"))
				{
					// For "AllDocs" the labels are camera modes, so the chosen label replaces the
					// intent's camera type. Initially that is the empty subFilterValue.
					cameraType=subFilterValue;
				}
			}
			catch(Exception e)
			{
				Log.d("SpinnerValue",e.getMessage());
			}
			
			//To Bind the Adapters and Listners
			subcategoryGrid.setOnItemClickListener(this);
			
			//GridImages
			try
			{
				// The first load runs after subFilterValue and cameraType are settled above,
				// because the task reads both fields when it runs.
				setGridImages();
			}
			catch(Exception e)
			{
				Log.d("Exception",e.getMessage());
			}
			
			deleteBtn.setOnClickListener(this);
			assignBtn.setOnClickListener(this);
			forwardBtn.setOnClickListener(this);
			homeBtn.setOnClickListener(this);
			allDocsTv.setOnClickListener(this);
			oneTv.setOnClickListener(this);
			twoTv.setOnClickListener(this);
			threeTv.setOnClickListener(this);
			fourTv.setOnClickListener(this);
			fiveTv.setOnClickListener(this);
			sixTv.setOnClickListener(this);
			searchBtn.setOnClickListener(this);
			closeBtn.setOnClickListener(this);
			
			// Drives the drawer's search grid. Each edit, deletions included, starts a new
			// ExcuteGridAdapterNoDialog with the whole current text, and that also clears the
			// shared selection.
			notesEdt.addTextChangedListener(new TextWatcher() 
			{
		        @Override
		        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
		        {

		        }

		        @Override
		        public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) 
		        {

		        }

		        @Override
		        public void afterTextChanged(Editable arg0) 
		        {
		        	try
		        	{
		        		noteStr=notesEdt.getText().toString();
		        		new ExcuteGridAdapterNoDialog().execute(noteStr);
		        	}
		        	catch(Exception e)
		        	{
		        		Log.d("Exception",e.getMessage());
		        	}
		        }
		    });
		}
		catch(Exception e)
		{
			Log.d("Exception",e.getMessage());
		}
		

		//MakeAdds
		try
		{
			displayAdds();
			// Runs in its own try after the main setup, so an ad or visit-count failure cannot
			// stop the grid from loading.
			setPageVisitors();
		}
		catch(Exception e)
		{
			Log.d("Exception",e.getMessage());
		}
	}
	

	
	//Grid Adapter
	 public class GridAdapter extends BaseAdapter 
	 {
		 private LayoutInflater mInflater;
		 /**
		  * The list this grid shows, so the main grid and the search grid each read their own.
		  */
		 ArrayList<RecordSnap> snapshots;
		 
	     public GridAdapter(ArrayList<RecordSnap> snapshots) 
	     {
	        this.snapshots=snapshots;
	        mInflater = (LayoutInflater) SubcategoryBasicFilter.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // These two resets affect state shared with the other grid, so loading either grid
	        // clears the selection for both.
	        allHolders=new ArrayList<ViewHolder>();
	        selectedSnapshots=new ArrayList<RecordSnap>();
	     }

	     
	     public int getCount() 
	     {
	         return snapshots.size();
	     }

	     
	     public Object getItem(int position) 
	     {
	         return snapshots.get(position);
	     }

	     
	     public long getItemId(int position) 
	     {
	         return position;
	     }

	     
	     public View getView(final int index, View convertView, ViewGroup parent) 
	     {
	         View v = convertView;
	         
	         try
	         {
	        	 // A recycled cell keeps its inflated layout. Its views are looked up again below,
	        	 // and its listeners are replaced.
	        	 if (convertView == null) 
		         {
					v= mInflater.inflate(R.layout.grid_item, parent, false);
				 }
	        	 // A new holder is made on every call rather than stored on the view, so
	        	 // allHolders keeps growing while the grid scrolls.
	        	 final ViewHolder holder=new ViewHolder();
	        	 holder.imageview=v.findViewById(R.id.image_grid_item);
	        	 holder.checkbox=v.findViewById(R.id.checkBox_grid_item);
	        	 String picPathStr=snapshots.get(index).getPicPath();
	        	 File imgFile=new File(picPathStr);
	        	 
	        	 // The thumbnail is loaded from the local file path, scaled to 50 by 50, turned
	        	 // 270 degrees and center-cropped. Picasso needs the resize step for centerCrop to
	        	 // apply.
	        	 Picasso.with(SubcategoryBasicFilter.this).load(imgFile).resize(50, 50).rotate(270).centerCrop().into(holder.imageview);
	        	 
	             allHolders.add(holder);
	             Log.d("Holder Added at position "+String.valueOf(index),snapshots.get(index).getPicPath());
	             
	             // A reused cell shows the tick of the item it now holds; the old listener is removed
	             // first so that setting the tick changes no selection. The new listener captures
	             // this position.
	             holder.checkbox.setOnCheckedChangeListener(null);
	             holder.checkbox.setChecked(selectedSnapshots.contains(snapshots.get(index)));
	             holder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() 
	             {			
	            	
	     			@Override
	     			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	     			{
	     				if(isChecked==true)
	     				{
	     					// Adds the RecordSnap from this adapter's list. Because the selection
	     					// is keyed by that object, unticking removes it again through the same
	     					// reference.
	     					selectedSnapshots.add(snapshots.get(index));
	     					String result="Username:"+snapshots.get(index).getUserName()+" "+"Cameramode:"+snapshots.get(index).getCameraMode()+" "+"Date:"+snapshots.get(index).getDate()+" "+"Disorder:"+snapshots.get(index).getDisorder()+" "+"Note:"+snapshots.get(index).getNote()+" "+"Pathology"+snapshots.get(index).getPathology()+" "+"PicPath:"+snapshots.get(index).getPicPath()+" "+"Region:"+snapshots.get(index).getRegion()+" "+"isUploaded"+snapshots.get(index).getUploaded();					
	     					Log.d("Result",result);
	     				}
	     				else
	     				{
	     					selectedSnapshots.remove(snapshots.get(index));
	     				}
	     			}
	     		});
	     
	     		holder.imageview.setOnClickListener(new OnClickListener()
	     		{
	     			
	     			@Override
	     			public void onClick(View v) 
	     			{
	     				
	     				Intent goShowDoc=new Intent(SubcategoryBasicFilter.this, ShowDocs.class);
	     				// ShowDocs receives the whole list this grid is showing through
	     				// SharedData, plus the tapped position as a string extra. Returning from
	     				// it triggers onActivityResult, which reloads both grids.
	     				SharedData.viewedSnapshots=snapshots;
	     				goShowDoc.putExtra("Index", String.valueOf(index));
	     				startActivityForResult(goShowDoc, 1);
	     			}
	     		});
	         }
	         catch(Exception e)
	         {
	        	 Log.d("Exception",e.getMessage());
	         }
	    	 return v;
	     }
	 }
		
	private Bitmap decodeFile(File f)
	{
		return null;
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		// Reloads the main grid with the current filters for any selection.
		setGridImages();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}
	
	/**
	 * Starts an asynchronous reload of the main grid. It returns before the query finishes, so
	 * callers cannot rely on snapshots being filled afterwards.
	 */
	public void setGridImages()
	{
		try 
		{
			snapshots=new ArrayList<RecordSnap>();
			// tableColumn reaches doInBackground as params[0], where an empty value selects the
			// camera-mode-only query.
			new ExcuteGridAdapter().execute(tableColumn);					
		}
		catch (Exception e) 
		{
			Log.d("Exception",e.getMessage());
		}  
	}

	
	@Override
	public void onClick(View v) 
	{
		try
		{ 
			// Buttons and filter labels are matched by view identity.
			if(v==deleteBtn)
			{  
				// Delete, forward and assign each act only when at least one image is ticked;
				// otherwise they show a toast.
				if(selectedSnapshots.size()>0)
				{
					deleteSnapshotConfirmationMessage();
				}
				else
				{
					Toast.makeText(this, "Select images first to delete", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v==forwardBtn)
			{
				if(selectedSnapshots.size()>0)
				{
				
					try
					{
						// Builds a multi-item share intent with one file Uri per selected
						// snapshot, in selection order. For example, two ticked images yield two
						// entries in EXTRA_STREAM.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND_MULTIPLE);
						intent.setType("image/jpeg");	
						Log.d("Selected count",String.valueOf(selectedSnapshots.size()));
						ArrayList<Uri> uris = new ArrayList<Uri>();
					
						for(int i=0;i<selectedSnapshots.size();i++)
						{
							Log.d("FilePath",selectedSnapshots.get(i).getPicPath());
							File sourceFile=new File(selectedSnapshots.get(i).getPicPath());
							uris.add(Uri.fromFile(sourceFile));
						}
						
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						startActivity(intent);
					}
					catch(Exception e)
					{
						Log.d("Exception",e.getMessage());
					}
				}
				else
				{
					Toast.makeText(SubcategoryBasicFilter.this, "Select images first to forward", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v==homeBtn)
			{
				Intent goHome=new Intent(this, HomeScreen.class);
				// CLEAR_TOP removes the activities above an existing HomeScreen instead of
				// stacking a new one.
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(goHome, 2);
			}
			else if(v==assignBtn)
			{
				if(selectedSnapshots.size()>0)
				{
					Intent goAssignTo=new Intent(this, AssignTo.class);
					// The "Source" extra tells AssignTo which screen opened it. Returning from it
					// reloads both grids, which clears the selection.
					goAssignTo.putExtra("Source", "SubcategoryBasicFilter");
					startActivityForResult(goAssignTo, 2);
				}
				else
				{
					Toast.makeText(SubcategoryBasicFilter.this, "Select images first to Assign", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v==searchBtn)
			{
				searchDrawer.animateOpen();
			}
			else if(v==closeBtn)
			{
				searchDrawer.animateClose();
			}
			else if(v==allDocsTv)
			{
					// Each label branch repeats one pattern: store the label text as
					// subFilterValue, highlight that label, use it as the camera type when choice
					// is "AllDocs", then reload.
					subFilterValue="";
					changeSelectionColor(allDocsTv);
					
					if(choice.equals("AllDocs"))
					{
						cameraType=subFilterValue;
					}
					
					setGridImages();
				
			}
			else if(v==oneTv)
			{
				
					subFilterValue=oneTv.getText().toString();
					changeSelectionColor(oneTv);
					
					if(choice.equals("AllDocs"))
					{
						cameraType=subFilterValue;
					}
					
					setGridImages();
				
			}
			else if(v==twoTv)
			{
				
				
					subFilterValue=twoTv.getText().toString();
					changeSelectionColor(twoTv);
					
					if(choice.equals("AllDocs"))
					{
						cameraType=subFilterValue;
					}
					
					setGridImages();
				
			}
			else if(v==threeTv)
			{
				
				
					subFilterValue=threeTv.getText().toString();
					changeSelectionColor(threeTv);
					
					if(choice.equals("AllDocs"))
					{
						cameraType=subFilterValue;
					}
					
					setGridImages();
				
			}
			else if(v==fourTv)
			{
				
				
					subFilterValue=fourTv.getText().toString();
					changeSelectionColor(fourTv);
					
					if(choice.equals("AllDocs"))
					{
						cameraType=subFilterValue;
					}
					
					setGridImages();
				
			}
			else if(v==fiveTv)
			{
				
					subFilterValue=fiveTv.getText().toString();
					changeSelectionColor(fiveTv);
					
					if(choice.equals("AllDocs"))
					{
						cameraType=subFilterValue;
					}
					
					setGridImages();
			}
			else if(v==sixTv)
			{
					subFilterValue=sixTv.getText().toString();
					changeSelectionColor(sixTv);
					
					if(choice.equals("AllDocs"))
					{
						cameraType=subFilterValue;
					}
					setGridImages();
			}
		}
		catch(Exception e)
		{
			Log.d("Exception",e.getMessage());
		}
	}
	
	/**
	 * Removes the database row first and the image file second. The result is only the file
	 * deletion's outcome, so a row can be gone while this still returns false, for example when
	 * the file is already missing. If the database call throws, the file is left alone and false
	 * is returned.
	 */
	public boolean deleteSnapshot(RecordSnap snapshot)
	{
		boolean isDeletedFile=false;
		try 
		{
			String picPath=snapshot.getPicPath();
			dbHandler.deleteSnapshotByPicturePath(picPath);
			File file = new File(picPath);     
	        isDeletedFile=file.delete();
		}
		catch (Exception e) 
		{
			Log.d("Exception",e.getMessage());
		}
		return isDeletedFile;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long arg3) 
	{
		
		try
		{
			// Builds a one-line summary of the tapped record for a long toast and the log.
			// Positions index the activity's snapshots field, not the adapter's own list.
			String result="Username:"+snapshots.get(position).getUserName()+" "+"Cameramode:"+snapshots.get(position).getCameraMode()+" "+"Date:"+snapshots.get(position).getDate()+" "+"Disorder:"+snapshots.get(position).getDisorder()+" "+"Note:"+snapshots.get(position).getNote()+" "+"Pathology"+snapshots.get(position).getPathology()+" "+"PicPath:"+snapshots.get(position).getPicPath()+" "+"Region:"+snapshots.get(position).getRegion()+" "+"isUploaded"+snapshots.get(position).getUploaded();
			
			Toast.makeText(SubcategoryBasicFilter.this, result, Toast.LENGTH_LONG).show();
			Log.d("Result",result);
		}
		catch(Exception e)
		{	
			Log.d("Exception",e.getMessage());
		}
	}
	
	/**
	 * Holds the two views of one grid cell for getView.
	 */
	class ViewHolder
	{
		ImageView imageview;
		CheckBox checkbox;
	}

	/**
	 * Reloads the main grid behind a modal "Loading..." dialog. Its single parameter is
	 * tableColumn.
	 */
	private class ExcuteGridAdapter extends AsyncTask<String, Void, Void>
	{
		 ProgressDialog loadingProgress = new ProgressDialog(SubcategoryBasicFilter.this);
			 
		 @Override
		 protected void onPreExecute()
		 {
			 loadingProgress.setMessage("Loading...");
			 loadingProgress.setTitle("Basic Filter");
			 loadingProgress.show();
			 
		 }
		 
		 @Override
		 protected Void doInBackground(String... params) 
		 {
		 		try
		 		{
		 			options.inJustDecodeBounds = false;
		 	        options.inPreferredConfig = Bitmap.Config.RGB_565;
		 	        options.inDither = true;
		 	       
		 	       // With an empty column, the query matches CameraMode alone. Otherwise it also
		 	       // matches tableColumn against subFilterValue, so for example choosing
		 	       // "Disorder" and a label filters on both CameraMode and Disorder. The fourth
		 	       // argument, the note text, is always empty here.
		 	       if(params[0].equals(""))
				    	{
				    		 snapshots= dbHandler.getConditionalSnapshots(LoginData.loginUser.getEmail(), new String[]{"CameraMode"}, new String[]{cameraType},"");
				    	}
				    	else
				    	{
				    		 snapshots= dbHandler.getConditionalSnapshots(LoginData.loginUser.getEmail(), new String[]{"CameraMode",tableColumn}, new String[]{cameraType,subFilterValue},"");
				    	}
		 		}
		 		catch(Exception e)
		 		{
		 			Log.d("Exception",e.getMessage());
		 		}
		       return null;
		 }
	
		 @Override
		 protected void onPostExecute(Void result)
		 {
			 try
			 {
				 // Runs on the UI thread. The new adapter replaces the old one, and its
				 // constructor clears the selection and the holder list.
				 GridAdapter adapter=new GridAdapter(snapshots);
				 subcategoryGrid.setAdapter(adapter);
				 adapter.notifyDataSetChanged();
				 // The dialog is dismissed only after the adapter is installed. An exception in
				 // the lines above leaves it showing.
				 loadingProgress.dismiss();
			 }
			 catch(Exception e)
			 {
				 Log.d("Exception",e.getMessage());
			 }
			 
			 super.onPostExecute(result);
		 }
	}
	
	/**
	 * The ad URL is the host link followed by the path mapped to this page's ad name. Universal
	 * Image Loader fetches it and places it in addsImg using the shared display options.
	 */
	public void displayAdds()
	{
		imageLoader.displayImage(HostData.hostLink+Constants.addValuesMap.get(PageNames.subcategoryBasicAddName), addsImg,Constants.options);
	}
	
	@Override
    public void onBackPressed() 
	{
    	try 
		{
        	super.onBackPressed();
		}
		catch (Exception e) 
		{
			Log.d("Exception",e.getMessage());
		}
	}
	
	/**
	 * Expects at least six labels, and fills the six label views in order. With fewer, the index
	 * error stops at the first missing one: three items set three labels, and the log records a
	 * length of 3.
	 */
	public void fillSubFilterSection(String[] items)
	{
		try
		{
			oneTv.setText(items[0]);
			twoTv.setText(items[1]);
			threeTv.setText(items[2]);
			fourTv.setText(items[3]);
			fiveTv.setText(items[4]);
			sixTv.setText(items[5]);
		}
		catch(Exception e)
		{
			Log.d("Items Length",String.valueOf(items.length));
			Log.d("Aked exception",e.getMessage());
		}
	}
	
	/**
	 * Greys all seven labels and then blackens the given one, so exactly one label appears
	 * selected after each call.
	 */
	public void changeSelectionColor(TextView v)
	{
		try
		{
			oneTv.setTextColor(Color.GRAY);
			twoTv.setTextColor(Color.GRAY);
			threeTv.setTextColor(Color.GRAY);
			fourTv.setTextColor(Color.GRAY);
			fiveTv.setTextColor(Color.GRAY);
			sixTv.setTextColor(Color.GRAY);
			allDocsTv.setTextColor(Color.GRAY);
			v.setTextColor(Color.BLACK);
		}
		catch(Exception e)
		{
			Log.d("Exception",e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		try
		{
			// Runs for any request code or result, so returning from ShowDocs, HomeScreen or
			// AssignTo refreshes both grids.
			setGridImages();
			// Runs for any request code or result, and reloads both the main grid and the search
			// grid.
			new ExcuteGridAdapterNoDialog().execute(noteStr);
		}
		catch(Exception e)
		{
			Log.d("Exception",e.getMessage());
		}
	}
	
	/**
	 * Reports visits to this page, keeping a local count in default SharedPreferences while
	 * offline.
	 */
	private void setPageVisitors()
	{ 
		try 
		{
			if(InternetMethods.checkInternetConnection(SubcategoryBasicFilter.this)==true)
			{
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(SubcategoryBasicFilter.this);
		    	//Checking Page Visits
				String pageCountStr=p.getString(PageNames.subcategoryBasicAddName, "0");
				// Online with a stored count, it sends the stored count plus one and resets the
				// count to "0". For example, two offline visits store "2", and the next online
				// visit sends "3". Online with nothing stored, it sends "1".
				if(Integer.parseInt(pageCountStr)>0)
		    	{
		    		String newCounter=String.valueOf(Integer.parseInt(pageCountStr)+1);
		    		p.edit().putString(PageNames.subcategoryBasicAddName, "0").commit();
		    		callPageVisitor=new PageVisitorsAPI(SubcategoryBasicFilter.this);
		    		callPageVisitor.execute(PageNames.subcategoryBasicAddName,newCounter); 
		    	}
		    	else
		    	{
		    		callPageVisitor=new PageVisitorsAPI(SubcategoryBasicFilter.this);
		    		callPageVisitor.execute(PageNames.subcategoryBasicAddName,"1"); 
		    	}
			}
			else
			{
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(SubcategoryBasicFilter.this);
		    	//Checking Page Visits
				String pageCountStr=p.getString(PageNames.subcategoryBasicAddName, "0");
				// Offline, it only increments the stored counter, so a stored value that is not an
				// integer makes parseInt throw and is logged.
				String newCounter=String.valueOf(Integer.parseInt(pageCountStr)+1);
				p.edit().putString(PageNames.subcategoryBasicAddName, newCounter).commit();
			}
		}
		catch (Exception e) 
		{
			Log.d("Exception",e.getMessage());
		}
	}

	@Override
	public void onCounterCompleted() 
	{
		
	}
	
	/**
	 * Asks before deleting the ticked images. Delete removes each selected snapshot and counts
	 * only files actually removed, so three ticked images with one file already missing report "2
	 * items deleted".
	 */
	public void deleteSnapshotConfirmationMessage()
	{
		try
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(SubcategoryBasicFilter.this).create();


	        // Setting Dialog Title
			alertDialog.setTitle("Confirmation Message.");

	        // Setting Dialog Message
			alertDialog.setMessage("Are you sure you want to Delete?");


	        // Setting Delete Button
	        alertDialog.setButton("Delete", new DialogInterface.OnClickListener() 
			{
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	int counter=0;
					for(int index=0;index<selectedSnapshots.size();index++)
					{
						boolean isDeleted=deleteSnapshot(selectedSnapshots.get(index));
						if(isDeleted==true)
							counter++;
					}
					
					Toast.makeText(SubcategoryBasicFilter.this, String.valueOf(counter)+" items deleted", Toast.LENGTH_SHORT).show();
					// The reload builds a new adapter, which also empties selectedSnapshots after
					// the deletion.
					setGridImages();
	            }
	        });
	        // Setting Cancel Button
	        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	alertDialog.dismiss();
	            }
	        });


	        // Showing Alert Message
	        alertDialog.show();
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
	
	/**
	 * Fills the drawer's search grid without a progress dialog. Its single parameter is the typed
	 * note text, passed as the query's fourth argument.
	 */
	private class ExcuteGridAdapterNoDialog extends AsyncTask<String, Void, Void>
	{
		 /**
		  * The search results, kept apart from the main grid's snapshots.
		  */
		 ArrayList<RecordSnap> searchSnapshots = new ArrayList<RecordSnap>();

		 @Override
		 protected Void doInBackground(String... params) 
		 {
		 		try
		 		{
		 			// With an empty tableColumn its value is passed empty too, so only CameraMode and
		 			// the typed note (the fourth argument) filter.
		 			searchSnapshots= dbHandler.getConditionalSnapshots(LoginData.loginUser.getEmail(), new String[]{"CameraMode",tableColumn}, new String[]{cameraType,tableColumn.equals("")?"":subFilterValue},params[0]);
		 		}
		 		catch(Exception e)
		 		{
		 			Log.d("Exception",e.getMessage());
		 		}
		       return null;
		 }
	
		 @Override
		 protected void onPostExecute(Void result)
		 {
			 try
			 {
				 // Like the main grid's adapter, this one clears the shared selection when it is
				 // built.
				 GridAdapter adapter=new GridAdapter(searchSnapshots);
				 searchGrid.setAdapter(adapter);
				 adapter.notifyDataSetChanged();
			 }
			 catch(Exception e)
			 {
				 Log.d("Exception",e.getMessage());
			 }
			 
			 super.onPostExecute(result);
		 }
	}
}
