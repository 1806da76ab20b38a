/*
 * Callback pair the recorder uses: readiness, then a numeric state change.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * Told by the AudioRecorder when it is ready and when its state changes (4: error, else finished).
 */
interface RecorderListener {
    void onReady();

    void onState(int state);
}
