/*
 * Shows snapshot records from SharedData.viewedSnapshots in a swipeable full-screen pager,
 * starting at the position given by the "Index" string extra. Each page reads the image's
 * dimensions first, then loads it at half size; tapping an image shows or hides the shared overlay
 * of buttons and description. Scroll callbacks rebuild the description and update picPath, and
 * picPath is the value the assign, delete, forward and dialog actions work on. Assign stores the
 * chosen record in the static selectedSnapshot before starting AssignTo. Delete removes the
 * database record after a confirmation, and forward shares the file through ACTION_SEND.
 */
package com.obdatix.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.SharedData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Objects.RecordSnap;
import com.quavezo.Helpers.ImageMethods;
import com.quavezo.Helpers.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ShowDocs extends RoboActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	/**
	 * Builds one page per RecordSnap; the page view itself is the key object returned to the
	 * pager.
	 */
	private class ViewPagerAdapter extends PagerAdapter{

		private ArrayList<RecordSnap> snapshots;
		private LayoutInflater inflater;

		public ViewPagerAdapter(ArrayList<RecordSnap> snapshots)
		{
			this.snapshots = snapshots;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return snapshots.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity of view and key holds because instantiateItem returns the inflated view as
			// the key.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		/**
		 * Pager state is neither restored nor saved, so pages are always rebuilt from the list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		     // NOOP
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
			public Object instantiateItem(ViewGroup container, int position) {

				View view = null;
			    
			    try{
			    	
		            view = inflater.inflate(R.layout.item_pager, container, false);
		            TouchImageView image = view.findViewById(R.id.itemPager_image_imageView);
		            
		            
		            String snapPath = snapshots.get(position).getPicPath();
		    		File imgFile = new  File(snapPath);
		    		BitmapFactory.Options o = new BitmapFactory.Options();
		    	    // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight
		    	    // without allocating pixels; the finally block closes the stream even if
		    	    // decoding throws.
		    	    o.inJustDecodeBounds = true;
		    	    FileInputStream boundsStream = new FileInputStream(imgFile);
		    	    try{
		    	    	BitmapFactory.decodeStream(boundsStream,null, o);
		    	    }finally{
		    	    	boundsStream.close();
		    	    }
		    		
		    	    // Halving the real dimensions keeps memory use down: for example, a 4000x3000
		    	    // file is loaded as 2000x1500.
		    	    Picasso.with(ShowDocs.this)
		    	    		.load(imgFile)
		    	    		.resize((o.outWidth / 2), (o.outHeight / 2))
		    	    		.skipMemoryCache()
		    	    		.into(image);
		    	    
		    	    image.setOnClickListener(new View.OnClickListener() {

		    			@Override
		    			public void onClick(View v) {
		    				
		    				// The flag is shared by all pages, so a tap on any page toggles the
		    				// same overlay; it starts false to match the GONE set at the end of
		    				// onCreate.
		    				if(contentVisibility){
		    					allContentRelative.setVisibility(View.GONE);
		    					contentVisibility=false;
		    				}else{
		    					allContentRelative.setVisibility(View.VISIBLE);
		    					contentVisibility=true;
		    				}
		    				
		    			}
		    		}) ;
		    	    
		         
		            container.addView(view, 0);
			    }catch(Exception e){
			    	Log.e("Exception", e.getMessage());
			    	// A failure before addView leaves the page unattached and returns null.
			    	view = null;
			    }
		            
		        return view;	
	
				}

}
	
	//Views
	@InjectView(R.id.showDoc_assign_button)Button assignBtn;
	@InjectView(R.id.showDoc_close_button)Button closeBtn;
	@InjectView(R.id.showDoc_forward_button)Button forwardBtn;
	@InjectView(R.id.showDoc_delete_button)Button deleteBtn;
	@InjectView(R.id.description_textView_showDoc)TextView descriptionText;
	@InjectView(R.id.showDoc_allContent_relative)RelativeLayout allContentRelative;
	@InjectView(R.id.pager_showDoc_viewPager) ViewPager pager;
	
	Dialog assignDialog;
	/**
	 * Created while the activity's fields are initialised, with this activity as its context.
	 */
	DatabaseHandler dbHandler = new DatabaseHandler(this);
		
	String picPath;
	boolean contentVisibility=false;
	String description;

	/**
	 * Static, so the record chosen here outlives this activity instance and other classes can read
	 * it after AssignTo starts.
	 */
	static RecordSnap selectedSnapshot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.show_doc_layout);

		try{
			
			// The adapter keeps a reference to the shared list, so the list must be filled before
			// this activity is launched.
			ViewPagerAdapter adapter = new ViewPagerAdapter(SharedData.viewedSnapshots);		
			pager.setAdapter(adapter);
			String indexStr = getIntent().getStringExtra("Index");
			// The index travels as a string; a missing or non-numeric value throws here, the catch
			// below logs it, and picPath stays unset.
			int index = Integer.parseInt(indexStr);
			pager.setCurrentItem(index);
			
			RecordSnap snapshot = SharedData.viewedSnapshots.get(index);

			// The stored yyyy-MM-dd date is re-emitted as dd-MM-yyyy; if parsing fails, the
			// description and picPath are not updated.
			SimpleDateFormat sdfFirstFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfSecondFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date genDate = sdfFirstFormat.parse(snapshot.getDate());
			String strDate = sdfSecondFormat.format(genDate);
			// Fields are joined with " / " in this order: camera mode, disorder, region,
			// pathology, note, date.
			description = snapshot.getCameraMode()+" / "+snapshot.getDisorder()+" / "+snapshot.getRegion()+" / "+
					snapshot.getPathology()+" / "+snapshot.getNote()+" / "+strDate;

			descriptionText.setText(description);
			picPath = snapshot.getPicPath();
			
		}catch(Exception e){Log.d("Exception", e.getMessage());}

        // Listeners are attached outside the try, so the buttons are wired even when the setup
        // above failed.
        deleteBtn.setOnClickListener(this);
		forwardBtn.setOnClickListener(this);
		assignBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		
		allContentRelative.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View v) {
		
		try{
			
			if(v == assignBtn){ //Go to AssignTo Screen
				
				//Store which snapshot will be moved to assign To screen.
				selectedSnapshot = dbHandler.getSnapshotByPicPath(picPath);

				Intent goAssignTo = new Intent(this, AssignTo.class);
				goAssignTo.putExtra("Source", "ShowDocs"); //Source of forwarding.
				// Request code 2 identifies this AssignTo launch.
				startActivityForResult(goAssignTo, 2);
				
			}else if (v == deleteBtn){ //Delete selected doc

				if(!picPath.equals("")){
					delete_action();
				}

			}else if(v == forwardBtn){ //Forward selected Doc to
					
				try{
					
					File sourceFile = new File(picPath);
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					// The file is shared as a file URI with the MIME type image/jpeg, whatever its
					// extension.
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceFile));
					
					startActivity(intent);
					
				}catch(Exception e){Log.d("Exception", e.getMessage());}
									
			}else if(v == closeBtn){ //Go back
				onBackPressed();
			}
			
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		
	}
	
	/**
	 * Opens a popup with region, pathology and disorder spinners; confirming it rewrites the
	 * current record with the chosen values.
	 */
	public void create_dialog(){

		try{
			
			assignDialog = new Dialog(this);

			assignDialog.setContentView(R.layout.assign_popup_layout);
			assignDialog.setTitle("Assign Doc to");
			assignDialog.setCancelable(true);

			final Spinner regionSpinner = assignDialog.findViewById(R.id.assignPopUp_region_spinner);
			final Spinner pathologySpinner = assignDialog.findViewById(R.id.assignPopUp_pathology_spinner);
			final Spinner disorderSpinner = assignDialog.findViewById(R.id.assignPopUp_disorder_spinner);
			Button assignDocs = assignDialog.findViewById(R.id.assignPopUp_assignDocs_button);

			assignDocs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						
						String regionStr = "";
						String pathologyStr = "";
						String disorderStr = "";

						// A spinner still showing its placeholder text ("Region", "Pathology" or
						// "Disorder") contributes an empty string.
						if(!regionSpinner.getSelectedItem().toString().equals("Region")){
							regionStr = regionSpinner.getSelectedItem().toString();
						}

						if(!pathologySpinner.getSelectedItem().toString().equals("Pathology")){
							pathologyStr = pathologySpinner.getSelectedItem().toString();
						}

						if(!disorderSpinner.getSelectedItem().toString().equals("Disorder")){
							disorderStr = disorderSpinner.getSelectedItem().toString();
						}

						
						// The old record is read before it is deleted so that its date, note and
						// camera mode carry over into the replacement, which is stored under the
						// logged-in user's email.
						RecordSnap snapshot = dbHandler.getSnapshotByPicPath(picPath);						
						dbHandler.deleteSnapshotByPicturePath(picPath);
						dbHandler.addSnapshot(new RecordSnap(
								LoginData.loginUser.getEmail(), picPath, regionStr, disorderStr, pathologyStr, snapshot.getDate(), snapshot.getNote(), snapshot.getCameraMode()));
						
						assignDialog.dismiss();
					
					}catch(Exception e){Log.d("Exception", e.getMessage());}
					
				}
			});

			assignDialog.show();
			
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		
	}
		
	/**
	 * Asks for confirmation before deleting; Yes removes the database record for picPath and
	 * closes the viewer, while No only dismisses the dialog.
	 */
	public void delete_action(){
		
		try{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle("Delete ?");
			alertDialog.setMessage("Are you sure you want to delete selected DOC ?");
			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					try{
						
						dbHandler.deleteSnapshotByPicturePath(picPath);
						Toast.makeText(ShowDocs.this, "Item deleted", Toast.LENGTH_SHORT).show();	
						onBackPressed();
						
					}catch(Exception e){Log.d("Exception", e.getMessage());}
				}
			});		
			alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});

			alertDialog.show();

		}catch(Exception e){Log.d("Exception", e.getMessage());}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {		
	}

	/**
	 * Called repeatedly while a swipe is in progress, with position set to the leftmost visible
	 * page, so the description and picPath follow that page, using the same formatting as
	 * onCreate.
	 */
	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		
		try{
			
			RecordSnap snapshot = SharedData.viewedSnapshots.get(position);

			SimpleDateFormat sdfFirstFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfSecondFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date genDate = sdfFirstFormat.parse(snapshot.getDate());
			String strDate = sdfSecondFormat.format(genDate);
			description = snapshot.getCameraMode()+" / "+snapshot.getDisorder()+" / "+snapshot.getRegion()+" / "+
					snapshot.getPathology()+" / "+snapshot.getNote()+" / "+strDate;

			descriptionText.setText(description);
			picPath = snapshot.getPicPath();
			
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		
	}

	@Override
	public void onPageSelected(int arg0) {		
	}
	
	/**
	 * Wraps the path in an HTML img tag and loads it with an empty base URL.
	 */
	private void openJpeg(WebView web, String filePath){
	    
	    try{
	    	
	    	String html = "<html><head></head>"
	        + "<body><img src=\"" + filePath + "\"></body></html>"; 

	    web.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	        	
	    }catch(Exception e){Log.d("Exception", e.getMessage());}
	}

	/**
	 * Rotates a bitmap around its centre by deg degrees; a deg of 0 or a null bitmap is returned
	 * unchanged.
	 */
	public static Bitmap rotate(Bitmap b, int deg, File imageFile) {

		if (deg != 0 && b!=null) {

			try{
				
				Matrix m = new Matrix();
				m.setRotate(deg, (float) b.getWidth() / 2, (float) b.getHeight() / 2);

				try {
					Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
					// createBitmap can return the same instance, so the source is recycled only
					// when a new bitmap was produced; after that, callers must use only the
					// returned bitmap.
					if (b != b2) {
						b.recycle();
						b = b2;

					}
				} catch (OutOfMemoryError ex) {
					// Out of memory: decode a scaled-down copy of the file and rotate it by the same
					// angle, once.
					Bitmap bitmap = ImageMethods.decodeFile(imageFile);
					b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				}

			}catch(Exception e){Log.d("Exception", e.getMessage());}
		}

		return b;
	}
	
	@Override
	public void onBackPressed() {
				
		try{
			super.onBackPressed();
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		catch(Error e){Log.d("Exception", e.getMessage());	}

	}
	
}
