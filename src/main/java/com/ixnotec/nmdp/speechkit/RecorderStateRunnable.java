/*
 * Passes a recorder state code to the recognizer's controller: STATE_ERROR logs and reports a
 * failure, and any other code counts as a normal finish.
 */
package com.ixnotec.nmdp.speechkit;

final class RecorderStateRunnable implements Runnable {
    private RecorderReadyListener listener;
    private int state;

    RecorderStateRunnable(RecorderReadyListener listener, int state) {
        this.listener = listener;
        // The code is fixed when the runnable is created, so run reports it even if run executes
        // later.
        this.state = state;
    }

    @Override
    public final void run() {
        // state 4 signals a recorder failure
        if (this.state == AudioRecorder.STATE_ERROR) {
            Logger.error(this.listener.recognizer, "Recorder error");
            ((DictationController) this.listener.recognizer.controller).onRecorderFailed();
        } else {
            ((DictationController) this.listener.recognizer.controller).onRecorderFinished();
        }
    }
}
