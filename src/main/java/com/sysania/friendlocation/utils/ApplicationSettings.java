/*
 * Reads and writes single string and boolean values in one private preferences file, named in
 * AppConstants. It reaches the file through the application instance, so callers need no Context
 * of their own.
 */
package com.sysania.friendlocation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.data.AppConstants;

/**
 * Static access to the app's shared preferences.
 */
public class ApplicationSettings {

    private static SharedPreferences getPreferences() {
        return FriendLocationApplication.getAppInstance()
                .getSharedPreferences(AppConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPref(String key, String defValue) {
        // defValue comes back when the key was never stored.
        return getPreferences().getString(key, defValue);
    }

    public static boolean getPref(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putPref(String key, String value) {
        // apply writes to disk in the background, while a read made right after already sees the
        // new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putPref(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
