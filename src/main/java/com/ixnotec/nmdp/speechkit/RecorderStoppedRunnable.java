/*
 * Runs on the dispatcher and passes a trigger-stopped event to the recognizer's controller, which
 * it reaches through the stored RecorderStateListener.
 */
package com.ixnotec.nmdp.speechkit;

final class RecorderStoppedRunnable implements Runnable {
    private RecorderStateListener listener;

    RecorderStoppedRunnable(RecorderStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ((DictationController) this.listener.recognizer.controller).onTriggerStopped();
    }
}
