/*
 * Gives static access to one private shared-preferences file named "preferences", holding the user
 * JSON, login and notification flags, dates, counts, and strings keyed by AdIds.ids. Only the
 * constructor opens the file, storing it in a static field, so one instance must be created before
 * any write. Until then, each getter returns its own fallback instead of reading.
 */
package com.lanvora.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    /**
     * Shared by every static method and replaced on each construction; the same name always opens
     * the same file.
     */
    private static SharedPreferences preferences;
    /**
     * Reassigned on every write; apply() updates memory at once and writes to disk in the
     * background.
     */
    private static SharedPreferences.Editor editor;
    private final Context context;

    public PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static void saveUserJson(String userJson) {
        editor = preferences.edit();
        editor.putString("user", userJson);
        editor.apply();
    }

    /**
     * Gives null before the constructor has run, and "" when no user has been saved.
     */
    public static String getUserJson() {
        if (preferences == null) {
            return null;
        } else {
            return preferences.getString("user", "");
        }
    }

    public static void putBoolean(String flagName, boolean flagValue) {
        editor = preferences.edit();
        editor.putBoolean(flagName, flagValue);
        editor.apply();
    }

    /**
     * An unknown flag reads as true, both before setup and when the key is absent.
     */
    public static boolean getFlag(String key) {
        if (preferences == null) {
            return true;
        } else {
            return preferences.getBoolean(key, true);
        }
    }

    public static void saveLastUpdateDate(String date) {
        editor = preferences.edit();
        editor.putString("last_update_date", date);
        editor.apply();
    }

    public static void saveAdShownDate(String date) {
        editor = preferences.edit();
        editor.putString("ad_showed_date", date);
        editor.apply();
    }

    public static void saveImpressionCount(int count) {
        editor = preferences.edit();
        editor.putInt("imp", count);
        editor.apply();
    }

    public static void savePrice(int price) {
        editor = preferences.edit();
        editor.putInt("price", price);
        editor.apply();
    }

    public static void setNotificationsEnabled(boolean notify) {
        editor = preferences.edit();
        editor.putBoolean("notification_settings", notify);
        editor.apply();
    }

    /**
     * Login defaults to false, unlike flags and notifications, which default to true.
     */
    public static boolean isLoggedIn() {
        if (preferences == null) {
            return false;
        } else {
            return preferences.getBoolean("bebytoo_login", false);
        }
    }
    public static boolean isNotificationsEnabled() {
        if (preferences == null) {
            return true;
        } else {
            return preferences.getBoolean("notification_settings", true);
        }
    }

    public static String getLastUpdateDate() {
        if (preferences == null) {
            return null;
        } else {
            return preferences.getString("last_update_date", "");
        }
    }

    public static String getAdShownDate() {
        if (preferences == null) {
            return null;
        } else {
            return preferences.getString("ad_showed_date", "");
        }
    }

    public static void setLoggedIn(boolean logged) {
        editor = preferences.edit();
        editor.putBoolean("bebytoo_login", logged);
        editor.apply();
    }

    /**
     * index picks the key from AdIds.ids and must lie within that array.
     */
    public static String getStringByKey(int index) {
        if (preferences == null) {
            return null;
        } else {
            return preferences.getString(AdIds.ids[index], "");
        }
    }

    public static void putStringByKey(int index, String value) {
        editor = preferences.edit();
        editor.putString(AdIds.ids[index], value);
        editor.apply();
    }
}
