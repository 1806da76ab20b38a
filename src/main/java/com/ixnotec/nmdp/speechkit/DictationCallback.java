/*
 * Keeps a three-step state (idle, recording, done) so that a trigger start opens the recorder once
 * and a trigger stop releases it once. Recorder events pass straight to the recognizer. cancel and
 * a failure move directly to done, so later triggers do nothing.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * The dictation's controller: the first trigger start opens the recorder; once it is ready the stop
 * trigger is armed and the audio info sent; a trigger stop releases the recorder, whose finish
 * starts the cancel trigger and whose failure the error trigger.
 */
final class DictationCallback implements DictationController {
    private static final int IDLE = 0;
    private static final int RECORDING = 1;
    private static final int DONE = 2;

    private final DictationRecognizer recognizer;
    private int state = IDLE;

    DictationCallback(DictationRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void cancel() {
        // Works in any state, stopping and releasing even if nothing was started.
        state = DONE;
        recognizer.stopRecording();
        recognizer.releaseRecorder();
    }

    @Override
    public void onTriggerStarted() {
        // A second start, while recording or after done, is ignored.
        if (state == IDLE) {
            state = RECORDING;
            recognizer.createRecorder();
            recognizer.startAudio();
        }
    }

    @Override
    public void onRecorderReady() {
        recognizer.onRecorderStarted();
        try {
            recognizer.sendAudioInfo();
        } catch (TransactionException e) {
            // A failed send of the audio info counts as a recorder failure.
            onRecorderFailed();
        }
    }

    @Override
    public void onTriggerStopped() {
        // A stop before any start, or a second stop, does nothing.
        if (state == RECORDING) {
            state = DONE;
            recognizer.releaseRecorder();
        }
    }

    @Override
    public void onRecorderFinished() {
        recognizer.onRecorderStopped();
    }

    @Override
    public void onRecorderFailed() {
        state = DONE;
        recognizer.onRecorderError();
    }
}
