/*
 * Callbacks through which a dictation's recorder and triggers report, plus cancel to end the
 * dictation early.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * What the dictation's recorder and triggers report to, and how it is cancelled.
 */
interface DictationController {
    void cancel();

    void onRecorderReady();

    void onRecorderFailed();

    void onRecorderFinished();

    void onTriggerStarted();

    void onTriggerStopped();
}
