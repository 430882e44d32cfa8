/*
 * Static storage helpers: one reports whether primary external storage is mounted, the other picks
 * a storage directory by probing a fixed list of mount paths. They are independent; getSDCardPath
 * does not consult the mount state.
 */
package com.quavezo.Helpers;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class MemoryMethods {

    /**
     * checkSDCardAvailable method checks availability of SDCard.
     *
     * @return true if card is available otherwise false.
     */
    public static boolean checkSDCardAvailable() {
        // True only when the state is exactly MEDIA_MOUNTED; read-only and all other states return
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * getSDCardPath method returns SDCard path of device.
     *
     * @return sdCardPath SD Card Path.
     */
    public static String getSDCardPath() {
        // Paths are tried in a fixed order and the first existing directory wins, so when a device
        // has several, earlier entries take priority.
        String sdCardPath = "";

        if (new File("/storage/extSdCard/").exists()) {
            sdCardPath = "/storage/extSdCard/";
            Log.i("Sd Path", "/storage/extSdCard/");
        } else if (new File("/storage/sdcard1/").exists()) {
            sdCardPath = "/storage/sdcard1/";
            Log.i("Sd Card1 Path", "/storage/sdcard1/");
        } else if (new File("/storage/usbcard1/").exists()) {
            sdCardPath = "/storage/usbcard1/";
            Log.i("USB Path", "/storage/usbcard1/");
        } else if (new File("/storage/sdcard0/").exists()) {
            sdCardPath = "/storage/sdcard0/";
            Log.i("Sd Card0 Path", "/storage/sdcard0/");
        } else if (new File("/mnt/ext_card/").exists()) {
            sdCardPath = "/mnt/ext_card/";
            Log.i("Sd Card0 Path", "/mnt/ext_card/");
        } else if (new File("/mnt/external_sd/").exists()) {
            sdCardPath = "/mnt/external_sd/";
            Log.i("Sd Card0 Path", "/mnt/external_sd/");
        } else if (new File("/mnt/ext_sd/").exists()) {
            sdCardPath = "/mnt/ext_sd/";
            Log.i("Sd Card0 Path", "/mnt/ext_sd/");
        } else if (new File("/mnt/external/").exists()) {
            sdCardPath = "/mnt/external/";
            Log.i("Sd Card0 Path", "/mnt/external/");
        } else if (new File("/mnt/extSdCard/").exists()) {
            sdCardPath = "/mnt/extSdCard/";
            Log.i("Sd Card0 Path", "/mnt/extSdCard/");
        } else if (new File("/mnt/externalSdCard/").exists()) {
            sdCardPath = "/mnt/externalSdCard/";
            Log.i("Sd Card0 Path", "/mnt/externalSdCard/");
        } else {
            // An empty string, not null, means none of the listed paths exists; every path found
            // ends with a slash, so a file name can be appended directly.
            sdCardPath = "";
        }

        return sdCardPath;
    }
}
