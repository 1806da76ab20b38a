/*
 * Declares one no-argument callback, onCancelProgress, for implementers.
 */
package com.galritra.selection.httplibrary;

public interface ProgressCancelListener {
    void onCancelProgress();
}
