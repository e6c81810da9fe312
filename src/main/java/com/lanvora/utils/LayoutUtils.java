/*
 * Layout helpers for an Activity: a connectivity check that warns the user with a snackbar, and a
 * recursive pass that makes touches outside text fields hide the keyboard.
 */
package com.lanvora.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;

public class LayoutUtils {
    /**
     * Counts as connected only when an active network exists and reports itself connected;
     * otherwise a long snackbar appears on rootView and false is returned.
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

    /**
     * A touch on any view that is not an EditText hides the keyboard; ViewGroups are walked so
     * every child gets the listener.
     */
    public static void setupUI(Activity activity, View view) {
        if (!(view instanceof EditText)) {
            // A view keeps a single touch listener, so this replaces any set before, such as the
            // one from AppUtils.setButtonZoomTouch. Returning false lets the view handle the touch
            // as usual.
            view.setOnTouchListener((v, event) -> {
                AppUtils.hideKeyboard(activity);
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
