/*
 * Wraps one private preferences file in get and set calls for strings and booleans, with the vip
 * flag kept under a fixed key. Every call looks the file up again through the application object,
 * so the single instance holds no state of its own.
 */
package com.galritra.selection.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galritra.StringsApp;

/**
 * App-wide settings of the selection screens (app name, area, display page, first run, vip).
 */
public class SharedPreferenceManager {
    private static final SharedPreferenceManager instance = new SharedPreferenceManager();

    public static SharedPreferenceManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return StringsApp.getInstance().getSharedPreferences("selection_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() writes to disk in the background and returns at once; a read made right after
        // still sees the new value in memory.
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean isVip() {
        return getInstance().getBoolean("is_vip", false);
    }

    public static void setVip(boolean vip) {
        getInstance().setBoolean("is_vip", vip);
    }
}
