/*
 * Shows the logged-in user's uncategorized snapshots in a grid, filtered to all documents or to
 * one of three camera modes, and lets the user tick images to assign, delete or share them. Each
 * category tap, each delete and each return from another screen starts ExcuteGridAdapter. It loads
 * the list from the database off the UI thread into unCatgorizedSnapshots, then installs a fresh
 * GridAdapter that reads that list and empties selectedSnapshots. Checkbox listeners in the grid
 * cells add entries to and remove entries from selectedSnapshots, which the next, delete and
 * forward buttons read. lastChoice remembers the active category, so every reload keeps the same
 * filter. Opening the page also shows a banner image and either reports or stores a visit count.
 */
package com.obdatix.Activities;

import Categories.Environment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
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

public class GridSelect extends RoboActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnCounterCompleted{
	@InjectView(R.id.grid_grid_select) GridView gridSelect;
	@InjectView(R.id.gridSelect_allDocs_textView) TextView allDocsChoice;
	@InjectView(R.id.gridSelect_clinic_textView) TextView clinicChoice;
	@InjectView(R.id.gridSelect_intraOpt_textView) TextView intraOptChoice;
	@InjectView(R.id.gridSelect_scans_textView) TextView scansChoice;
	@InjectView(R.id.gridSelect_adds_image) ImageView addsImg;
	@InjectView(R.id.next_grid_select) Button nextBtn;
	@InjectView(R.id.gridSelect_home_button) Button homeBtn;
	@InjectView(R.id.delete_grid_select) Button deleteBtn;
	@InjectView(R.id.forward_grid_select) Button forwardBtn;
	
	BitmapFactory.Options options = new BitmapFactory.Options();
	DatabaseHandler dbHandler = new DatabaseHandler(GridSelect.this);
	DatabaseHandler addHandler = new DatabaseHandler(GridSelect.this);
	/**
	 * Holds the snapshots of the current category. Each background load replaces it as a whole,
	 * and the adapter, the cell listeners and the viewer screen all read it by position.
	 */
	ArrayList<RecordSnap>unCatgorizedSnapshots = new ArrayList<RecordSnap>();
	/**
	 * Holds the snapshots the user has ticked, matched with contains and remove against entries of
	 * unCatgorizedSnapshots. It is replaced with an empty list on every category change, reload
	 * and adapter creation, so ticks never carry over between loads.
	 */
	public static ArrayList<RecordSnap> selectedSnapshots = new ArrayList<RecordSnap>();
	/**
	 * Holds "allDocs" or one of the Environment camera-mode values. The delete flow reloads
	 * exactly this value, while onActivityResult treats any value other than the three modes as
	 * all documents.
	 */
	String lastChoice="allDocs";
	
    protected ImageLoader imageLoader=ImageLoader.getInstance();
	PageVisitorsAPI callPageVisitor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the default handler for uncaught exceptions on every thread of the process, not
		// just for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.grid_select);
		
		// Listeners are attached only after setContentView, once the injected views are bound to
		// the layout.
		nextBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		forwardBtn.setOnClickListener(this);
		allDocsChoice.setOnClickListener(this);
		clinicChoice.setOnClickListener(this);
		intraOptChoice.setOnClickListener(this);	
		scansChoice.setOnClickListener(this);
		
		try{
			displayAdds();
			// Highlights the all-documents label to match the first "allDocs" load below and the
			// initial value of lastChoice.
			setTextColorChoice(allDocsChoice);
			// On versions above Gingerbread, replaces the UI thread's policy with one that permits
			// all operations.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
			{
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
			}
			new ExcuteGridAdapter().execute("allDocs");
			gridSelect.setOnItemClickListener(this);
			

			// setting page visitors
			setPageVisitors();

		}catch(Exception ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}catch(Error ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		try{
			// With nothing loaded there is nothing to lose, so back behaves normally. Otherwise a
			// dialog asks first, and only Leave calls the superclass back handling.
			if(unCatgorizedSnapshots.size()<1){
				super.onBackPressed();
			}
			else{
				final AlertDialog alertDialog = new AlertDialog.Builder(GridSelect.this).create();
				alertDialog.setTitle("Leave Page ?");
				alertDialog.setMessage("All unsaved data will be lost.");
				alertDialog.setButton("Leave", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								GridSelect.super.onBackPressed();
							}
						});
				alertDialog.setButton2("Stay", new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();			        	  
							}
						});
				alertDialog.show();
			}
		}
		catch (Exception | Error e1) {
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The four buttons and the category labels are matched by view identity.
		try {
			if(v == nextBtn){
				// Uses request code 2. onActivityResult ignores both the code and the result, and
				// reloads the current category, which also clears the selection.
				if(selectedSnapshots.size()>0){
					Intent goAssignSave = new Intent(this, AssignTo.class);
					goAssignSave.putExtra("Source", "GridSelect");
					startActivityForResult(goAssignSave, 2);
				}
				else{
					Toast.makeText(this, "No snapshots selected", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v == homeBtn){
				Intent goHome = new Intent(this,HomeScreen.class);
				// CLEAR_TOP makes an existing home screen in the task come forward and closes the
				// activities stacked above it.
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goHome);
			}
			else if(v == deleteBtn){
				// Deleting always goes through a confirmation dialog; with nothing ticked, only a
				// toast is shown.
				if(selectedSnapshots.size()>0){
					deleteSnapshotConfirmationMessage();
				}
				else{
					Toast.makeText(this, "Select images first to delete", Toast.LENGTH_SHORT).show();
				}
			}

			else if(v == forwardBtn){
				// Turns each selected picture path into a file URI and sends them all in one
				// ACTION_SEND_MULTIPLE intent typed as JPEG. A failure inside this block is only
				// logged, with no toast.
				if(selectedSnapshots.size()>0){
					try{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND_MULTIPLE);
						intent.setType("image/jpeg");
						Log.d("Selected count" ,String.valueOf( selectedSnapshots.size()));
						ArrayList<Uri> uris = new ArrayList<Uri>();
						for(int index =0; index <selectedSnapshots.size();index++){
							Log.d("FilePath",selectedSnapshots.get(index).getPicPath());
							File sourceFile = new File(selectedSnapshots.get(index).getPicPath());
							uris.add(Uri.fromFile(sourceFile));
						}
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						startActivity(intent);
					}catch(Exception ex){
						Log.d("Exception" , ex.getMessage());
					}
				}
				else{
					Toast.makeText(this, "Select images first to forward", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v == allDocsChoice){
				// Each category branch takes the same steps: highlight the label, start a load for
				// that category, store it in lastChoice and drop the current selection.
				try {
					setTextColorChoice(allDocsChoice);
					new ExcuteGridAdapter().execute("allDocs");
					lastChoice = "allDocs";
					selectedSnapshots = new ArrayList<RecordSnap>();
				}catch (Exception ex) {
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}catch(Error ex){
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v == clinicChoice){
				try {
					setTextColorChoice(clinicChoice);
					new ExcuteGridAdapter().execute(Environment.clinic);
					lastChoice = Environment.clinic;
					selectedSnapshots = new ArrayList<RecordSnap>();
				} catch (Exception ex) {
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}catch(Error ex){
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v == intraOptChoice){
				try {
					setTextColorChoice(intraOptChoice);
					new ExcuteGridAdapter().execute(Environment.intraOpt);
					lastChoice = Environment.intraOpt;
					selectedSnapshots = new ArrayList<RecordSnap>();
				} catch (Exception ex) {
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}catch(Error ex){
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}
			}
			else if(v == scansChoice){
				try {
					setTextColorChoice(scansChoice);
					new ExcuteGridAdapter().execute(Environment.scans);
					lastChoice = Environment.scans;
					selectedSnapshots = new ArrayList<RecordSnap>();
				} catch (Exception ex) {
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}catch(Error ex){
					Log.d("Exception", ex.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}catch(Error ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Runs one database load per execute call. The single parameter is "allDocs" or a camera-mode
	 * value, and callers create a new instance each time because an AsyncTask can execute only
	 * once.
	 */
	private class ExcuteGridAdapter extends AsyncTask<String, Void, Void>{
		ProgressDialog loadingProgress = new ProgressDialog(GridSelect.this);
		
		@Override
		protected void onPreExecute() {
			loadingProgress.setMessage("Loading...");
			// The user cannot dismiss the dialog, so it stays up until onPostExecute closes it.
			loadingProgress.setCancelable(false);
			loadingProgress.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... params) {
			try {
				options.inJustDecodeBounds = false;
		       	options.inPreferredConfig = Bitmap.Config.RGB_565;
		       	options.inDither=true; 
		       	// "allDocs" loads every uncategorized snapshot for the logged-in user's email; any
		       	// other value goes to the database as a camera-mode filter. If the query throws,
		       	// the field keeps its previous list, and the toast is posted through runOnUiThread
		       	// because this code runs on a worker thread.
		       	if(params[0].equals("allDocs")){
					unCatgorizedSnapshots = dbHandler.getUnCategorizedSnapshots(LoginData.loginUser.getEmail());
		       	}
		       	else{
		       		unCatgorizedSnapshots = dbHandler.getUnCategorizedSnapshotsByCameraMode(LoginData.loginUser.getEmail(), params[0]);
		       	}
			} catch (Exception ex) {
				Log.d("Exception", ex.getMessage());
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show(); } });
			}catch(Error ex){
				Log.d("Exception", ex.getMessage());
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show(); } });
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try{
				// Builds a new adapter rather than notifying the old one, and that constructor
				// empties selectedSnapshots. The progress dialog is dismissed only if setting the
				// adapter succeeds.
				GridAdapter adapter = new GridAdapter();
				gridSelect.setAdapter(adapter);
				loadingProgress.dismiss();
			}catch(Exception ex){
				Log.d("Exception", ex.getMessage());
				Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}catch(Error ex){
				Log.d("Exception", ex.getMessage());
				Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Greys all four category labels, then paints the chosen one black, so exactly one label
	 * stands out.
	 */
	public void setTextColorChoice(TextView selectedOne){
		try{
			allDocsChoice.setTextColor(Color.GRAY);
			clinicChoice.setTextColor(Color.GRAY);
			intraOptChoice.setTextColor(Color.GRAY);
			scansChoice.setTextColor(Color.GRAY);
			selectedOne.setTextColor(Color.BLACK);
		}catch(Exception ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}catch(Error ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Keeps per-cell references to the checkbox and the image. getView creates a fresh holder and
	 * sets it as the view's tag on every call.
	 */
	class ViewHolder{
		CheckBox checkbox;
		ImageView imageview;
	}
	public class GridAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public GridAdapter( ) {
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Replaces the selection whenever a grid is built, so no tick can point into a list
            // that is no longer shown.
            selectedSnapshots = new ArrayList<RecordSnap>();
		}

		@Override
		public int getCount() {
			return unCatgorizedSnapshots.size();
		}

		@Override
		public Object getItem(int position) {
			return unCatgorizedSnapshots.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; nothing in this class looks items up by id.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v=convertView;
			try{
				// Reuses a recycled cell as it is and inflates grid_item only when none is given.
				// If inflation throws, the method returns the incoming view unchanged.
				if (convertView == null) {
					v = mInflater.inflate(R.layout.grid_item, parent, false);
				}
			}catch(Exception ex){
				Log.d("Exception", ex.getMessage());
				Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				return v;
			}catch(Error ex){
				Log.d("Exception", ex.getMessage());
				Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				return v;
			}
			try{
				ViewHolder holder = new ViewHolder();
				holder.imageview = v.findViewById(R.id.image_grid_item);
				holder.checkbox = v.findViewById(R.id.checkBox_grid_item);
				v.setTag(holder);
				// A reused cell shows the tick of the item it now holds; the old listener is removed
				// first so that setting the tick changes no selection.
				holder.checkbox.setOnCheckedChangeListener(null);
				holder.checkbox.setChecked(selectedSnapshots.contains(unCatgorizedSnapshots.get(position)));
				holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							// Ticking adds the snapshot at this cell's position and unticking
							// removes it by equality. For example, ticking positions 0 and 3 gives
							// a two-entry selection in tick order.
							selectedSnapshots.add(unCatgorizedSnapshots.get(position));
						}
						else{
							selectedSnapshots.remove(unCatgorizedSnapshots.get(position));
						}
					}
				});
				holder.imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent goShowDoc = new Intent(GridSelect.this, ShowDocs.class);
						// Passes the viewer the whole current list through SharedData and the
						// tapped position as the string extra "Index". Request code 1 leads back
						// to onActivityResult, which reloads the grid.
						SharedData.viewedSnapshots = unCatgorizedSnapshots;
						goShowDoc.putExtra("Index", String.valueOf(position));
						startActivityForResult(goShowDoc,1);
						
					}
				});
				
				String picPathStr=unCatgorizedSnapshots.get(position).getPicPath();
				// Picasso loads the file, scales it to a 50 by 50 thumbnail with a 270 degree
				// rotation and centre crop, and sets it on this cell's image view.
				Picasso.with(GridSelect.this).load(new File(picPathStr)).resize(50, 50).rotate(270.0f).centerCrop().into(holder.imageview);
			}catch(Exception ex){
				Log.d("Exception", ex.getMessage());
				Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}catch(Error ex){
				Log.d("Exception", ex.getMessage());
				Toast.makeText(GridSelect.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}
			return v;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(this, "hena b2a", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Removes the database row matched by picture path, then the image file. The result reflects
	 * only the file deletion, so a removed row whose file could not be deleted reports false, and
	 * any exception also returns false.
	 */
	public boolean deleteSnapshot(RecordSnap mSnapshot){
		boolean isDeleted = false;
		try{
			String snapPath = mSnapshot.getPicPath();
			dbHandler.deleteSnapshotByPicturePath(snapPath);
			File snapFile = new File(snapPath);
			isDeleted = snapFile.delete();
		}catch(Exception ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}catch(Error ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		return isDeleted;
	}
	public void displayAdds(){
		try{
			// Builds the banner URL from the host link followed by the value stored under this
			// page's key in Constants.addValuesMap. Failures are only logged.
			imageLoader.displayImage(HostData.hostLink+Constants.addValuesMap.get(PageNames.gridSelectAddName)	,addsImg, Constants.options);
		}catch(Exception ex){
			Log.d("Exception", ex.getMessage());
		}catch(Error ex){
			Log.d("Exception", ex.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			if(lastChoice.equals(Environment.clinic)){
				setTextColorChoice(clinicChoice);
				new ExcuteGridAdapter().execute(Environment.clinic);
				lastChoice = Environment.clinic;
				selectedSnapshots = new ArrayList<RecordSnap>();
			}
			else if(lastChoice.equals(Environment.intraOpt)){
				setTextColorChoice(intraOptChoice);
				new ExcuteGridAdapter().execute(Environment.intraOpt);
				lastChoice = Environment.intraOpt;
				selectedSnapshots = new ArrayList<RecordSnap>();
			}
			else if(lastChoice.equals(Environment.scans)){
				setTextColorChoice(scansChoice);
				new ExcuteGridAdapter().execute(Environment.scans);
				lastChoice = Environment.scans;
				selectedSnapshots = new ArrayList<RecordSnap>();
			}
			else{
				setTextColorChoice(allDocsChoice);
				new ExcuteGridAdapter().execute("allDocs");
				lastChoice = "allDocs";
				selectedSnapshots = new ArrayList<RecordSnap>();
			}
		}catch(Exception ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}catch(Error ex){
			Log.d("Exception", ex.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * When online, a stored count above zero is sent plus one for this visit and the store is
	 * reset to "0"; otherwise "1" is sent. When offline, the stored count is only incremented. For
	 * example, three offline visits store "3", and the next online visit sends "4" and resets the
	 * store. The count is kept as a string in the default shared preferences under
	 * PageNames.gridSelectAddName.
	 */
	private void setPageVisitors() {
		try{
			if(InternetMethods.checkInternetConnection(this)){
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
				String pageCountStr = p.getString(PageNames.gridSelectAddName, "0");
				if (Integer.parseInt(pageCountStr) >0){
					String newCounter = String.valueOf(Integer.parseInt(pageCountStr)+1);
					// Resets the stored count before the upload starts, so the stored value does
					// not depend on the result of the API call.
					p.edit().putString(PageNames.gridSelectAddName, "0").commit();
					callPageVisitor = new PageVisitorsAPI(this);
					callPageVisitor.execute(PageNames.gridSelectAddName, newCounter);
				}
				else{
					callPageVisitor = new PageVisitorsAPI(this);
					callPageVisitor.execute(PageNames.gridSelectAddName, "1");
				}
			}
			else{
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
				String pageCountStr = p.getString(PageNames.gridSelectAddName, "0");
				String newCounter = String.valueOf(Integer.parseInt(pageCountStr)+1);
				p.edit().putString(PageNames.gridSelectAddName, newCounter).commit();
			}
		}catch(Exception ex){Log.d("Exception", ex.getMessage());}catch(Error ex){Log.d("Exception", ex.getMessage());}
	}

	@Override
	public void onCounterCompleted() {
	}
	
	/**
	 * Asks for confirmation before deleting. On Delete, each selected snapshot is removed, the
	 * grid reloads the category in lastChoice, the selection is cleared and the number of removed
	 * files is shown.
	 */
	public void deleteSnapshotConfirmationMessage(){
		try{
			final AlertDialog alertDialog = new AlertDialog.Builder(GridSelect.this).create();
			alertDialog.setTitle("Confirmation Message." );
			alertDialog.setMessage("Are you sure you want to Delete?");
			alertDialog.setButton( "Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					int counter = 0;
					for(int index=0;index<selectedSnapshots.size();index++){
						// counter counts only snapshots whose file was actually removed. With
						// three selected and two files deleted, the toast reads "2 items deleted".
						boolean isDeleted = deleteSnapshot(selectedSnapshots.get(index));
						
						if(isDeleted){
							counter++;
						}

					}
					// The reload starts before the selection is replaced here. The new adapter's
					// constructor empties the selection again once loading finishes.
					new ExcuteGridAdapter().execute(lastChoice);
					selectedSnapshots = new ArrayList<RecordSnap>();
					Toast.makeText(GridSelect.this, String.valueOf(counter)+" items deleted" , Toast.LENGTH_SHORT).show();
				}
			});
			alertDialog.setButton2( "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}catch(Exception ex){
			Log.d("Exception", ex.getMessage());
		}catch(Error ex){
			Log.d("Exception", ex.getMessage());
		}
	}
}
