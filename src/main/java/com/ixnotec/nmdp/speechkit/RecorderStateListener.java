/*
 * Wraps each trigger start or stop in a runnable that carries this listener. It submits the
 * runnable to the executor of the recognizer's worker context instead of calling anything
 * directly.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * Hands the triggers' starts and stops to the recognizer's controller on the dispatcher.
 */
final class RecorderStateListener implements StateListener {
    final DictationRecognizer recognizer;

    RecorderStateListener(DictationRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void onStarted() {
        recognizer.workerContext.getDispatcher().execute(new RecorderStartedRunnable(this));
    }

    @Override
    public void onStopped() {
        recognizer.workerContext.getDispatcher().execute(new RecorderStoppedRunnable(this));
    }
}
