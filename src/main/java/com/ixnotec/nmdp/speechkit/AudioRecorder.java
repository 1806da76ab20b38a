/*
 * Acts only through its listener. start reports ready, or the error state once released. send
 * accepts anything until release and then throws. release marks the recorder and reports the
 * finished state.
 */
package com.ixnotec.nmdp.speechkit;

import java.util.concurrent.Executor;

/**
 * Stand-in for the device's audio recorder: it records nothing, reports ready when started and
 * finished (state 3) when released, and sends to a server that cannot be had.
 */
final class AudioRecorder {
    static final int STATE_FINISHED = 3;
    static final int STATE_ERROR = 4;

    private final RecorderListener listener;
    private boolean released;

    AudioRecorder(ServerConnection connection, boolean flagM, boolean flagN, DictationRecognizer recognizer, Executor dispatcher, RecorderListener listener) {
        this.listener = listener;
    }

    void start() {
        // After release, starting again reports the error state instead of ready.
        if (released) {
            listener.onState(STATE_ERROR);
        } else {
            listener.onReady();
        }
    }

    void send(AudioInfo audioInfo) throws TransactionException {
        if (released) {
            throw new TransactionException("recorder released");
        }
    }

    void release() {
        released = true;
        listener.onState(STATE_FINISHED);
    }
}
