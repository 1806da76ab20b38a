/*
 * Turns any object into JSON with Gson on set, and parses it back into the requested class on get.
 */
package com.da.lon.wang.xlg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Caches objects as JSON in a preferences file of the given name, so a screen can show its last data
 * before the server answers.
 */
public class SaveObjectUtils {
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public SaveObjectUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setObject(String key, Object object) {
        sp.edit().putString(key, gson.toJson(object)).apply();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        // A missing key and JSON that no longer parses into clazz both give null, so callers must
        // treat null as no cached data.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
