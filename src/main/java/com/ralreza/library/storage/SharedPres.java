/*
 * Reads and writes boolean settings in one private preferences file, which the constructor opens.
 */
package com.ralreza.library.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences so they outlive a screen and a restart.
 */
public class SharedPres {
    private final SharedPreferences preferences;

    public SharedPres(Context context) {
        preferences = context.getSharedPreferences("shark", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() changes the in-memory values at once, so a following getBoolean sees the new
        // value, and the disk write follows in the background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
