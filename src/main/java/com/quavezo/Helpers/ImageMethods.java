/*
 * Decodes a picture in two passes so large photos don't exhaust memory. The first pass reads only
 * the size, and the second decodes with a power-of-two sample size chosen from that size.
 */
package com.quavezo.Helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

public class ImageMethods {

    private static final int maxSize = 1024;

    /**
     * decodeFile method decodes an image file, scaled down by a power of two until its longer
     * side fits in maxSize, so that it fits in memory.
     *
     * @return the bitmap, or null if the file can't be decoded.
     */
    public static Bitmap decodeFile(File file) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
            // outHeight.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

            // Example: for 3000x2000, 3000 is over 1024, then 1500 is over 1024, then 750 fits.
            // The scale becomes 4 and the bitmap is about 750x500.
            int scale = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / scale > maxSize) {
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
        return null;
    }
}
