/*
 * Keeps one shared preferences helper and one AppHelper for the app, built over StringsApp's
 * instance and given this center.
 */
package com.galritra.app;

import com.galritra.StringsApp;
import com.galritra.util.AppHelper;
import com.galritra.util.SharedPreferencesHelper;

/**
 * Holds the app-wide helpers of the galritra screens, made over the application context (again
 * only when the application is a new one).
 */
public class GalritraCenter {

	private static GalritraCenter instance;

	public final SharedPreferencesHelper sharedHelper;
	public final AppHelper helper;
	private final StringsApp app = StringsApp.getInstance();

	private GalritraCenter() {
		sharedHelper = new SharedPreferencesHelper(StringsApp.getInstance());
		helper = new AppHelper(StringsApp.getInstance(), this);
	}

	public static synchronized GalritraCenter getInstance() {
		// The application object is remembered at construction. If StringsApp returns a different
		// one, a new center with new helpers is built over it.
		if (instance == null || instance.app != StringsApp.getInstance()) {
			instance = new GalritraCenter();
		}
		return instance;
	}
}
