/*
 * Mirrors the Activity lifecycle steps one to one, with onCreate receiving the saved-state Bundle,
 * which is null on a first creation.
 */
package com.galritra.selection.mvp;

import android.os.Bundle;

/** Lifecycle callbacks that a screen forwards to its presenter. */
public interface LifeCycleListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
