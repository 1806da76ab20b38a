/*
 * One shared accessor for the user_info preferences; every read and write looks the file up again
 * through MyApplication, so this object caches nothing.
 */
package com.da.lon.wang.xlg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.da.lon.wang.xlg.MyApplication;

/**
 * The signed-in user's settings (user_id, user_key, store_id ...), kept in the "user_info" file.
 */
public class PreferenceUtils {
    private static final PreferenceUtils instance = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return instance;
    }

    /**
     * Empty string when no user_id has been stored.
     */
    public static String getUid() {
        return getInstance().getSettingStr("user_id", "");
    }

    public SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public String getSettingStr(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void SetSettingString(String key, String value) {
        // apply writes to disk in the background, but the next get call sees the new value at
        // once.
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getSettingBool(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void SetSettingBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
