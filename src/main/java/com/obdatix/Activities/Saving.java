/*
 * Shows a captured image whose file path arrives in the "picPath" intent extra and lets the user
 * keep or drop it. onCreate stores that path and the "choice" extra before any click can happen,
 * because onClick and deleteSnapshot both read the stored path. Save passes both values on to
 * SingleSaveScreen. Discard deletes the file and leaves the screen. Errors in each step are logged
 * under the tag "Exception" instead of propagating.
 */
package com.obdatix.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obdatix.Handlers.GeneralExceptionHandler;

import java.io.File;

public class Saving extends Activity implements View.OnClickListener{


	Button saveBtn;
	Button discardBtn;
	ImageView showenImage;
	/**
	 * File path from the "picPath" extra, shared by the preview, the save hand-off and the
	 * deletion.
	 */
	String imagePath;
	/**
	 * Passed through unchanged to SingleSaveScreen; this class never inspects it.
	 */
	String choice;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Replaces the process-wide default handler for uncaught exceptions on every thread,
		// before the layout is inflated.
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.saving);
		
		try{

			saveBtn = findViewById(R.id.save_saving_btn);
			discardBtn = findViewById(R.id.discard_saving_btn);
			showenImage = findViewById(R.id.imageView_saving_Image);
			
			
			saveBtn.setOnClickListener(this);
			discardBtn.setOnClickListener(this);
			
			imagePath = getIntent().getStringExtra("picPath");
			choice = getIntent().getStringExtra("choice");
			showImage(imagePath);
		
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		catch(Error e){Log.d("Exception", e.getMessage());}
	}
	
	public void showImage(String imgPath){
		
		try{
			File imgFile = new File(imgPath);
		    // Skipping the memory cache means a file rewritten at the same path is read again from
		    // disk; the image is scaled to exactly 800x600 pixels.
		    Picasso.with(this).load(imgFile).skipMemoryCache().resize(800, 600).into(showenImage);
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		catch(Error e){Log.d("Exception", e.getMessage());	}
		
	}
	
	
	@Override
	public void onClick(View v) {

		try{
			// Buttons are matched by reference against the fields assigned in onCreate.
			if(v == saveBtn){
				Intent goSaveSingleSnapshot = new Intent(this, SingleSaveScreen.class);
				goSaveSingleSnapshot.putExtra("picPath", imagePath);
				goSaveSingleSnapshot.putExtra("choice", choice);
				// This activity stays on the back stack underneath the save screen.
				startActivity(goSaveSingleSnapshot);
				
			}else if(v == discardBtn){
				// The file is removed before the activity is closed, so going back never returns
				// to a preview of a deleted image.
				deleteSnapshot(imagePath);
				onBackPressed();
			}
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		catch(Error e){Log.d("Exception", e.getMessage());	}
		
	}
	
	public boolean deleteSnapshot(String picPath){
		
		boolean success = false;
		
		try{
			 File sd = new File(picPath);
		        // File.delete returns false when the file is missing or cannot be removed; success
		        // also stays false if an exception is caught.
		        success = sd.delete();	    
		      
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		return success;	
		
	}
	
	@Override
	public void onBackPressed() {
				
		try{
			super.onBackPressed();
		}catch(Exception e){Log.d("Exception", e.getMessage());}
		catch(Error e){Log.d("Exception", e.getMessage());	}

	}
	
}
