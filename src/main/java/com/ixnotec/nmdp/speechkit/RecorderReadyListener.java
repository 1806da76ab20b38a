/*
 * Wraps each recorder report in a runnable that carries this listener, plus the state code for
 * onState. It submits the runnable to the executor of the recognizer's worker context, so the
 * report runs wherever that executor runs it.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * Hands the recorder's reports to the recognizer's controller on the dispatcher.
 */
final class RecorderReadyListener implements RecorderListener {
    final DictationRecognizer recognizer;

    RecorderReadyListener(DictationRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void onReady() {
        recognizer.workerContext.getDispatcher().execute(new RecorderReadyRunnable(this));
    }

    @Override
    public void onState(int state) {
        recognizer.workerContext.getDispatcher().execute(new RecorderStateRunnable(this, state));
    }
}
