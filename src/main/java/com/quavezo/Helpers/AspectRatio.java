/*
 * Shared static screen size and fixed ratios; a picture keeps the screen width and gets the screen
 * height divided by 5:3.
 */
package com.quavezo.Helpers;

public class AspectRatio {

    public static final double aspectRatio1 = 4.0 / 3;
    public static final double aspectRatio2 = 1.50000;
    public static final double aspectRatio3 = 1.60000;
    public static final double aspectRatio4 = 5.0 / 3;
    public static final double aspectRatio5 = 16.0 / 9;

    public static double aspectRatio6 = aspectRatio5;
    public static double widthOfScreen = 0;
    public static double heightOfScreen = 0;


    public static double getPictureWidth(){

        return widthOfScreen;

    }

    public static double getPictureHeight(){

        // For example a height of 1000 gives 1000 / (5/3) = 600; both sizes are 0 until the screen
        // fields are set.
        return heightOfScreen/aspectRatio4;
    }
}
