package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's preference store: its own SharedPreferences file.
 */
public class Prefs {

    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
