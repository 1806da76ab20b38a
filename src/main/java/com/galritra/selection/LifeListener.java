/*
 * Callback with a single onDestroy method for notifying teardown.
 */
package com.galritra.selection;

public interface LifeListener {
	void onDestroy();
}
