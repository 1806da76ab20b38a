/*
 * Two-step callback a trigger uses to report starting and stopping.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * Told by a RecorderTrigger when it starts and stops.
 */
interface StateListener {
    void onStarted();

    void onStopped();
}
