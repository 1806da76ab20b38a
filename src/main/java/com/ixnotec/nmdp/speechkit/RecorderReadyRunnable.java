/*
 * Runs on the dispatcher and tells the recognizer's controller, through its listener and a cast to
 * DictationController, that the recorder is ready.
 */
package com.ixnotec.nmdp.speechkit;

final class RecorderReadyRunnable implements Runnable {
    private RecorderReadyListener listener;

    RecorderReadyRunnable(RecorderReadyListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ((DictationController) this.listener.recognizer.controller).onRecorderReady();
    }
}
