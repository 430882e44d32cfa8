/*
 * Holds values shared across the app: category labels, key names for stored credentials, a mutable
 * map and aspect ratio, and three Universal Image Loader option sets. All three option sets share
 * the same placeholder drawable, memory and disc caching, EXIF handling and exact stretching; they
 * differ only in how the bitmap is drawn.
 */
package com.obdatix.Data;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obdatix.Activities.R;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	public static String region = "Region";
	public static String pathology = "Pathology";
	public static String disorder = "Disorder";

	public static final String USER_NAME = "username";
	public static final String PASSWORD = "password";
	public static final String SessionID = "session";
	public static final String Email = "email";

	/**
	 * One static map shared by everything that uses it, starting empty.
	 */
	public static Map<String, String> addValuesMap = new HashMap<String, String>();

	/**
	 * Stays 0 until some other code assigns it.
	 */
	public static int aspectRatio = 0;

	/**
	 * FadeInBitmapDisplayer with 0 gives a zero-length fade, so images appear at once.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.background_color)
			.showImageForEmptyUri(R.drawable.background_color)
			.showImageOnFail(R.drawable.background_color).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new FadeInBitmapDisplayer(0)).build();

	/**
	 * Draws the image with corners rounded by a radius of 100 pixels.
	 */
	public static DisplayImageOptions optionsRounded = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.background_color)
			.showImageForEmptyUri(R.drawable.background_color)
			.showImageOnFail(R.drawable.background_color).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(100)).build();

	/**
	 * Same options with a 30 pixel corner radius.
	 */
	public static DisplayImageOptions optionsRectangle = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.background_color)
			.showImageForEmptyUri(R.drawable.background_color)
			.showImageOnFail(R.drawable.background_color).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(30)).build();
}
