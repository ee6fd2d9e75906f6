/*
 * Answers whether the device has network access in one of two ways: by scanning every network for
 * a connected Wi-Fi or mobile one, or by checking the single active network.
 */
package com.velrinor.general.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private NetworkUtils() {

    }

    public static boolean haveNetworkConnection(Context context) {
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo[] netInfo = conMan.getAllNetworkInfo();
            // Only networks whose type name is WIFI or MOBILE, in any letter case, count. A
            // connected network of another type leaves the result false, and so does a missing
            // ConnectivityManager.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected())
                    wifiConnected = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected()) {
                    mobileConnected = true;
                }
            }
        }
        return wifiConnected || mobileConnected;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Online requires an active network that reports connected-or-connecting, available and
        // connected. With no active network the result is false.
        return netInfo != null && netInfo.isConnectedOrConnecting() &&
                cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }
}
