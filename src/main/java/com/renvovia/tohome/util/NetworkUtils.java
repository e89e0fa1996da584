/*
 * Both methods report a connection only when ConnectivityManager has an active network that says
 * it is connected; the no-argument form uses the application context from App.
 */
package com.renvovia.tohome.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvovia.tohome.App;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(App.getInstance().getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection instead of causing a null
        // dereference.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
