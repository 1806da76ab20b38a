/*
 * Records whether one recording trigger is running and tells its listener of each change. A start
 * is reported every time, even when the trigger is already started.
 */
package com.ixnotec.nmdp.speechkit;

import java.util.concurrent.Executor;

/**
 * One trigger of the recording (start, stop, cancel or error): started and stopped by the
 * recognizer, it tells its state listener.
 */
final class RecorderTrigger {
    private final StateListener listener;
    boolean started;

    RecorderTrigger(TriggerConfig config, Executor dispatcher, DictationRecognizer recognizer, StateListener listener) {
        this.listener = listener;
    }

    void start() {
        // Set before the listener is told, so a listener that calls stop from onStarted finds the
        // trigger started.
        started = true;
        listener.onStarted();
    }

    void stop() {
        // A stop with no preceding start, or a second stop, reports nothing.
        if (started) {
            started = false;
            listener.onStopped();
        }
    }
}
