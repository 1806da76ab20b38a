/*
 * Every callback here has an empty body, so a subclass that overrides none of them does nothing at
 * any lifecycle step, and there is no state to keep in sync.
 */
package com.galritra.selection.mvp;

import android.os.Bundle;

/** A presenter hears its screen's lifecycle; subclasses override the steps they need. */
public class BasePresenter implements LifeCycleListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
