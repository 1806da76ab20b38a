/*
 * Public entry point that exposes only the cancellable recognizer handle type.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * The kit's entry point; recognizers are handed out as handles that can be cancelled.
 */
public final class SpeechKit {
    public interface RecognizerHandle {
        void cancel();
    }
}
