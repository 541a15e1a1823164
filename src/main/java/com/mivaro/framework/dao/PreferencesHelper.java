/*
 * Reads and writes string and boolean values in one private SharedPreferences file whose name the
 * caller passes in.
 */
package com.mivaro.framework.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, one SharedPreferences file named after the app.
 */
public class PreferencesHelper {

    private final SharedPreferences mPreferences;

    public PreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value but a crash right after may lose it.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
