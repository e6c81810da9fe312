package com.lanvora.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class LayoutUtils {
    /**
     * Shows a snackbar on rootView and returns false when there is no active network or it reports
     * not connected.
     */
    public static boolean checkInternetConnection(Activity context, View rootView) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            Snackbar.make(rootView, "No Internet Connection, Check your internet connection and try again", Snackbar.LENGTH_LONG).show();
        }
        return isConnected;
    }
}
