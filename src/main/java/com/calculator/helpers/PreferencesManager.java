/*
 * Wraps the shared preferences file named after the package; each value is read and written by
 * key, with a default supplied by the caller.
 */
package com.calculator.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the app's shared preferences.
 */
public class PreferencesManager {
    private SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Built from the caller's context on each call, so it always reads the running app's
     * preferences; the system keeps the preferences themselves loaded once.
     */
    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context);
    }

    public int getIntValue(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a write sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }
}
