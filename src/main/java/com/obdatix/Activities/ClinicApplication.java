/*
 * Initialises the process-wide ImageLoader singleton with its default configuration once, when the
 * application starts and before any screen displays an image through it.
 */
package com.obdatix.Activities;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts with the process: sets up the ImageLoader that every screen's banner uses.
 */
public class ClinicApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
