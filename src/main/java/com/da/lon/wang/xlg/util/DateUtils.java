/*
 * Puts a new search word at the front of the stored history, removes its older copy and cuts the
 * list to MAX_HISTORY entries.
 */
package com.da.lon.wang.xlg.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the search history: the words searched, newest first, each once, joined by commas in the
 * "search_history" preferences that the search screen reads.
 */
public class DateUtils {
    private static final String SEARCH_HISTORY = "search_history";
    private static final int MAX_HISTORY = 10;

    public static void saveSearchHistory(String text, Context context) {
        // Null or empty text leaves the history untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        String old = sp.getString(SEARCH_HISTORY, "");
        List<String> words = new ArrayList<>();
        words.add(text);
        if (!TextUtils.isEmpty(old)) {
            // Example: stored "b,a,c" and text "a" give "a,b,c"; once ten words are collected, the
            // rest of the old list is dropped.
            for (String w : Arrays.asList(old.split(","))) {
                if (!w.equals(text) && words.size() < MAX_HISTORY) {
                    words.add(w);
                }
            }
        }
        sp.edit().putString(SEARCH_HISTORY, TextUtils.join(",", words)).apply();
    }
}
