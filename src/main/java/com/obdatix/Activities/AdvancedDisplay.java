package com.obdatix.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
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

/**
 * Allow the user to manage the snapshot 
 * Delete The selected snapshot
 * Assign the selected snapshot
 * Forward the selected snapshot or snapshots
 */
public class AdvancedDisplay extends RoboActivity implements
		View.OnClickListener,  OnCounterCompleted {

	/**
	 * Shared selection read by the delete, assign and forward actions. GridAdapter replaces it
	 * with an empty list on every grid reload, so a selection never survives a refresh.
	 */
	public static ArrayList<RecordSnap> selectedSnapshots = new ArrayList<RecordSnap>();

	/**
	 * all the images in the gridView that the user can select from   
	 */
	@InjectView(R.id.advancedDisplay_snapshotsGrid_gridView)
	GridView snapshotsGrid;

	/**
	 *  display the add image loaded from the host
	 */
	@InjectView(R.id.advancedDisplay_add_image)
	ImageView addsImg;

	/**
	 * Delete the user selected snapshots 
	 */
	@InjectView(R.id.advancedDisplay_delete_button)
	Button deleteBtn;
	
	/**
	 * assign the user selected snapshots
	 */
	@InjectView(R.id.advancedDisplay_assign_button)
	Button assignBtn;
	
	/**
	 * forward the user selected snapshots through a share intent
	 */
	@InjectView(R.id.advancedDisplay_forward_button)
	Button forwardBtn;
	
	/**
	 * return the user to the home page
	 */
	@InjectView(R.id.advancedDisplay_home_button)
	Button homeBtn;

	/**
	 * The database handler for the stored snapshots
	 */
	DatabaseHandler dbHandler = new DatabaseHandler(this);

	/**
	 * The class that send the Api information to the server
	 */
	PageVisitorsAPI callPageVisitor;

	/**
	 * the user current snapshots; empty until a load succeeds
	 */
	ArrayList<RecordSnap> advancedSnapshots = new ArrayList<RecordSnap>();

	/**
	 * Loader used to display the add image
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Bitmap decoding options
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Order matters: the no-title feature must be requested before setContentView, and the
	 * injected views exist only after setContentView, so the listeners are set last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set The Error Handler To handler unspecified errors
				Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(
						this));
		setContentView(R.layout.advanced_display_layout);
		deleteBtn.setOnClickListener(this);
		assignBtn.setOnClickListener(this);
		forwardBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);

		
		// displayAdds and setPageVisitors catch their own errors, so these handlers mainly cover
		// starting the load task.
		try {
			// Display the retrieved Add
			displayAdds();
			// Add the  snapshots in the gridView to be selected 
			new ExcuteGridAdapter().execute();
			// Set the number of users who visit the screen to the Api
			setPageVisitors();
		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Check which button the user clicked and do the required action 
	 */
	@Override
	public void onClick(View v) {
		try {
			
			//if the user tap on the delete button
			if (v == deleteBtn) {
				if (selectedSnapshots.size()>0) {
					deleteSnapshotConfirmationMessage();
				}
				else {
					Toast.makeText(this, "Select images first to delete", Toast.LENGTH_SHORT).show();
				}
				
				
			
				//if he tap on Assign button 
			} else if (v == assignBtn) {
				if (selectedSnapshots.size()>0) {
				Intent goAssignSave = new Intent(this,
						AssignTo.class);
				goAssignSave.putExtra("Source", "AdvancedDisplay");
				// The request code is not checked on return; any result reloads the grid.
				startActivityForResult(goAssignSave, 2);
				}
				else {
					Toast.makeText(this, "Select images first to Assign", Toast.LENGTH_SHORT).show();
				}

				//if  he tap on forward button 
			} else if (v == forwardBtn) {
				if (selectedSnapshots.size()>0) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					// Every selected file is sent as JPEG through a plain file URI built from its
					// stored path.
					intent.setType("image/jpeg");
					Log.d("Selected count",
							String.valueOf(AdvancedDisplay.selectedSnapshots
									.size()));
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for (int i = 0; i < selectedSnapshots.size(); i++) {
						Log.d("FilePath",
								selectedSnapshots.get(i).getPicPath());
						File sourceFile = new File(selectedSnapshots.get(i)
								.getPicPath());
						uris.add(Uri.fromFile(sourceFile));
					}
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
							uris);
					startActivity(intent);
				}
				catch (Exception e) {
					Log.d("Exception", e.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}
				catch (Error e) {
					Log.d("Exception", e.getMessage());
					Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
				}
				}
				else {
					Toast.makeText(this, "Select images first to forward", Toast.LENGTH_SHORT).show();
				}
				
				
				// if he tap on home button 
			} else if (v == homeBtn) { 
				Intent goHome = new Intent(this, HomeScreen.class);
				// Clear the activities on top of the home screen
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(goHome);
			}
		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Delete the selected snapshot by its path and retrun if the delete was
	 * succeed or not
	 */
	public boolean deleteSnapshot(RecordSnap recordSnapshot) {
		boolean isDeleted = false;
		try {

			// The database row is removed first, then the file. The result reflects only the file
			// delete, so false can still mean the row is gone. If the database call throws, the
			// file is kept and false is returned.
			String picPath = recordSnapshot.getPicPath();
			dbHandler.deleteSnapshotByPicturePath(picPath);
			File file = new File(picPath);
			isDeleted = file.delete();
			return isDeleted;

		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		return isDeleted;
	}

	@Override
	/**
	 * On returning to this screen refresh the snapshots 
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored. Returning from ShowDocs (1) or AssignTo (2), even
		// when cancelled, reloads the grid and clears the selection.
		try {

			new ExcuteGridAdapter().execute();

		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Track the number of user visits to the screen by counting it in the phone 
	 * and send this count to the server if internet is connected 
	 */
	private void setPageVisitors() {
		// Visits are stored as a numeric string under the page name. A non-numeric stored value
		// throws, is only logged, and this visit is not counted.
		try {

			// If internet is connected: set the page visitors to the Api
			if (InternetMethods.checkInternetConnection(this)) {
				SharedPreferences p = PreferenceManager
						.getDefaultSharedPreferences(this);
				String pageCountStr = p.getString(
						PageNames.advancedDisplayAddName, "0");
				// With a stored offline count n > 0, n + 1 is sent and the store is reset to "0".
				// For example, "3" sends "4". With nothing stored, "1" is sent.
				if (Integer.parseInt(pageCountStr) > 0) {
					String newCounter = String.valueOf(Integer
							.parseInt(pageCountStr) + 1);

					// Change the page visitor to zero
					p.edit()
							.putString(PageNames.advancedDisplayAddName, "0")
							.commit();

					callPageVisitor = new PageVisitorsAPI(this);
					callPageVisitor.execute(PageNames.advancedDisplayAddName,
							newCounter);
				} else {
					callPageVisitor = new PageVisitorsAPI(this);
					callPageVisitor.execute(PageNames.advancedDisplayAddName,
							"1");
				}
			}
			// If internet is not connected: Save the page visitors in the
			// Shared preference
			// And increase the count by 1, and Set it again to the shared
			// preference
			else {
				SharedPreferences p = PreferenceManager
						.getDefaultSharedPreferences(this);
				String pageCountStr = p.getString(
						PageNames.advancedDisplayAddName, "0");
				// Offline, the stored count is incremented, so "2" becomes "3".
				String newCounter = String.valueOf(Integer
						.parseInt(pageCountStr) + 1);
				p.edit().putString(PageNames.advancedDisplayAddName, newCounter)
						.commit();
			}

		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Required by OnCounterCompleted; nothing is done when the visitor call finishes.
	 */
	@Override
	public void onCounterCompleted() {
	}

	/**
	 * Display the add image loaded from its url
	 */
	public void displayAdds() {
		try {

			// The ad URL is the host link plus this page's entry in Constants.addValuesMap.
			imageLoader
					.displayImage(
							HostData.hostLink
									+ Constants.addValuesMap
											.get(PageNames.advancedDisplayAddName),
							addsImg, Constants.options);

		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());

		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Display a confirmation message before the delete process 
	 */
	public void deleteSnapshotConfirmationMessage() {
		try {

			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			// Set Title
			alertDialog.setTitle("Confirmation Message.");
			// Set Message
			alertDialog.setMessage("Are you sure you want to Delete?");
			// Positive button
			alertDialog.setButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only snapshots whose file was removed are counted. For example, 3 selected
					// with one file already missing shows "2 items deleted". The reload that
					// follows resets the selection.
					int counter = 0;
					for (int i = 0; i < AdvancedDisplay.selectedSnapshots.size(); i++) {
						boolean isDeleted = deleteSnapshot(selectedSnapshots
								.get(i));
						if (isDeleted) {
							counter = counter + 1;
						}
					}
					Toast.makeText(AdvancedDisplay.this,
							counter + " items deleted", Toast.LENGTH_SHORT)
							.show();
					try {
						new ExcuteGridAdapter().execute();
					}
					catch (Exception e) {
						Log.d("Exception", e.getMessage());
						Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
					}
					catch (Error e) {
						Log.d("Exception", e.getMessage());
						Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
					}

				}
			});
			// Negative button
			alertDialog.setButton2("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			// Show alert
			alertDialog.show();
		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		try {

			super.onBackPressed();
		}
		catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}
		catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Get the Grid adapter for all used snapshots to select from  
	 */
	private class ExcuteGridAdapter extends AsyncTask<Void, Void, Void> {

		/**
		 * Built on the UI thread when the task is created. It is not cancelable, so back cannot
		 * close it during the query. It is dismissed in onPostExecute.
		 */
		ProgressDialog loadingProgress = new ProgressDialog(
				AdvancedDisplay.this);

		@Override
		protected void onPreExecute() {
			// Display Progress Dialog
			loadingProgress.setMessage("Loading...");
			loadingProgress.setCancelable(false);
			loadingProgress.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Set the bitmap decoding options
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				// Runs off the UI thread. Filters come from AdvancedFilter's static fields and the
				// logged-in user's email. The result replaces advancedSnapshots, which the adapter
				// reads.
				advancedSnapshots = dbHandler
						.getAdvancedFilterDateSnapshots(
								LoginData.loginUser.getEmail(),
								AdvancedFilter.environmentList,
								AdvancedFilter.regionList,
								AdvancedFilter.disorderList,
								AdvancedFilter.pathologyList,
								AdvancedFilter.timeInterval,
								AdvancedFilter.notesAdvancedStr);
			}
			catch (Exception e) {
				Log.d("Exception", e.getMessage());
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show(); } });
			}
			catch (Error e) {
				Log.d("Exception", e.getMessage());
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show(); } });
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {

				GridAdapter adapter = new GridAdapter();
				snapshotsGrid.setAdapter(adapter);
				loadingProgress.dismiss();
			}
			catch (Exception e) {
				Log.d("Exception", e.getMessage());
				Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}
			catch (Error e) {
				Log.d("Exception", e.getMessage());
				Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	public class GridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public GridAdapter() {

			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// Each new adapter starts with an empty selection, so the delete, assign and forward
			// checks see zero until a box is ticked.
			selectedSnapshots = new ArrayList<RecordSnap>();
		}

		public int getCount() {

			return advancedSnapshots.size();
		}

		public Object getItem(int position) {

			return advancedSnapshots.get(position);
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {

				if (convertView == null) {

					convertView = mInflater.inflate(R.layout.grid_item, parent,false);
				}
				// Listeners are bound on every call so they use the current position
				ViewHolder holder = new ViewHolder();
				holder.imageview = convertView.findViewById(R.id.image_grid_item);

				holder.checkbox = convertView.findViewById(R.id.checkBox_grid_item);
				// A reused cell shows the tick of the snapshot it now holds; the old listener is
				// removed first so that setting the tick changes no selection.
				holder.checkbox.setOnCheckedChangeListener(null);
				holder.checkbox.setChecked(selectedSnapshots.contains(advancedSnapshots.get(position)));
				holder.checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// Checking adds the snapshot at this position; unchecking removes
								// the first equal entry from the selection.
								if (isChecked) {
									AdvancedDisplay.selectedSnapshots
											.add(advancedSnapshots
													.get(position));
									Log.d("Data", "Value");
									Log.d("TimeDate",
											advancedSnapshots
													.get(position)
													.getDate());
									Log.d("Region", advancedSnapshots
											.get(position).getRegion());
									Log.d("Pathology", advancedSnapshots
											.get(position).getPathology());
									Log.d("Disorder", advancedSnapshots
											.get(position).getDisorder());
									Log.d("CameraType", advancedSnapshots
											.get(position).getCameraMode());
								} else {
									AdvancedDisplay.selectedSnapshots
											.remove(advancedSnapshots
													.get(position));
									Log.d("Data", "Value");
									Log.d("TimeDate",
											advancedSnapshots
													.get(position)
													.getDate());
									Log.d("Region", advancedSnapshots
											.get(position).getRegion());
									Log.d("Pathology", advancedSnapshots
											.get(position).getPathology());
									Log.d("Disorder", advancedSnapshots
											.get(position).getDisorder());
									Log.d("CameraType", advancedSnapshots
											.get(position).getCameraMode());
								}
							}
						});

				holder.imageview
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent goShowDoc = new Intent(
										AdvancedDisplay.this,
										ShowDocs.class);

								// ShowDocs receives the whole list through SharedData and the
								// tapped position as a String extra, "Index".
								SharedData.viewedSnapshots = advancedSnapshots;
								goShowDoc.putExtra("Index",
										String.valueOf(position));
								startActivityForResult(goShowDoc, 1);

							}
						});

				String filePath = advancedSnapshots.get(position).getPicPath();
				// The thumbnail loads asynchronously from the stored path, scaled to 50x50 and
				// rotated 270 degrees.
				Picasso.with(AdvancedDisplay.this)
						.load(new File(filePath))
						.resize(50, 50).rotate(270)
						.into(holder.imageview);
			}
			catch (Exception e) {
				Log.d("Exception", e.getMessage());
				Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}
			catch (Error e) {
				Log.d("Exception", e.getMessage());
				Toast.makeText(AdvancedDisplay.this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();
			}

			return convertView;

		}
	}

	/**
	 * A new holder is made on every getView call and is not stored as the view's tag.
	 */
	class ViewHolder {
		ImageView imageview;
		CheckBox checkbox;
	}
}
