package com.ixvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.tile2.GameApp;

/**
 * Every call opens a file in multi-process mode, so writes from another process become visible on
 * the next read.
 */
public class PrefsUtil {
    /**
     * @return SharedPreferences
     */
    private static SharedPreferences getPrefs() {
           return GameApp.appContext.getSharedPreferences("com.white.tap2.report_service_name", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Save a string to shared preferences
     */
    public static void saveString(String key, String value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // apply writes to disk in the background, so a crash right after this call can lose the
        // value.
        editor.apply();
    }

    /**
     * Save a boolean to shared preferences
     */
    public static void saveBoolean(String key, boolean value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Save a integer to shared preferences
     */
    public static void saveInt(String key, int value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Get a string from shared preferences
     */
    public static String getString(String key) {
        // Returns null when the key is absent.
        return getStringWithDefault(key, null);
    }

    /**
     * Get a string from shared preferences, return a default value when
     * missing
     */
    public static String getStringWithDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    /**
     * Get an integer from shared preferences, return a default value when
     * missing
     */
    public static int getIntWithDefault(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    /**
     * Get a boolean from shared preferences, return a default value when
     * missing
     */
    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }
}
