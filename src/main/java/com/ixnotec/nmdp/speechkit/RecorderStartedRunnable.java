/*
 * Runs on the dispatcher and passes a trigger-started event to the recognizer's controller, which
 * it reaches through the stored RecorderStateListener.
 */
package com.ixnotec.nmdp.speechkit;

final class RecorderStartedRunnable implements Runnable {
    private RecorderStateListener listener;

    RecorderStartedRunnable(RecorderStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ((DictationController) this.listener.recognizer.controller).onTriggerStarted();
    }
}
