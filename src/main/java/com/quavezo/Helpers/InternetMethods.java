/*
 * Reports whether the device's active network is connected. It answers false when there is no
 * active network or when the lookup throws.
 */
package com.quavezo.Helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class InternetMethods {

    /**
     * checkInternetConnection method checks that the active network is connected.
     *
     * @return true if connected otherwise false.
     */
    public static boolean checkInternetConnection(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo gives null when there is no active network, which counts as
            // offline.
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
        return false;
    }
}
