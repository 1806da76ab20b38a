/*
 * Works out the app locale and builds a context that carries it.
 */
package com.da.lon.wang.xlg.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.galritra.selection.util.StringTool;

import java.util.Locale;

/**
 * The language the user chose ("Lan_Application" in the default settings); without one, Chinese
 * and Indonesian systems keep theirs and all others get English.
 */
public class LocalManageUtil {

    public static Locale getApplicationLanguage(Context context) {
        String language = Locale.getDefault().getLanguage();
        // The system language is only a fallback: a stored Lan_Application value always wins.
        if (!StringTool.isContains(language, "zh") && !StringTool.isContains(language, "in")) {
            language = Locale.ENGLISH.getLanguage();
        }
        return new Locale(PreferenceManager.getDefaultSharedPreferences(context).getString("Lan_Application", language));
    }

    public static Context setLocal(Context context) {
        // The configuration is copied, so the given context keeps its own settings and only the
        // returned context uses the new locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getApplicationLanguage(context));
        return context.createConfigurationContext(config);
    }
}
