/*
 * Robolectric tests of DictationRecognizer's recorder triggers. The four TriggerConfig arguments
 * (start, stop, cancel, error) give trigger fields, and their started flags are read through
 * reflection. The tests check that recording needs a start trigger and that the stop trigger is
 * armed once recording starts. stopRecording starts the cancel trigger, a recorder error starts
 * the error trigger, and cancel leaves only the cancel trigger started. A further test checks that
 * createParameter carries the language and the dictation type.
 */
package com.ixnotec.nmdp.speechkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictationRecognizerTest {

    private static DictationRecognizer recognizer(TriggerConfig start, TriggerConfig stop, TriggerConfig cancel, TriggerConfig error) {
        // Runnable::run runs each task directly on the caller's thread, so trigger changes are
        // visible as soon as a call returns.
        return new DictationRecognizer(new ServerConnection(), new WorkerContext(Runnable::run), "dictation", false, false,
                "en_US", start, stop, cancel, error, new Session2(), new LicenseInfo("key"));
    }

    /**
     * Reads a private trigger field by name. A null field, where no config was given, counts as
     * not started.
     */
    private static boolean started(DictationRecognizer r, String trigger) throws Exception {
        java.lang.reflect.Field f = DictationRecognizer.class.getDeclaredField(trigger);
        f.setAccessible(true);
        RecorderTrigger t = (RecorderTrigger) f.get(r);
        return t != null && t.started;
    }

    @Test
    public void recordsOnlyWithAStartTriggerAndArmsStopOnceStarted() throws Exception {
        DictationRecognizer none = recognizer(null, new TriggerConfig(), null, null);
        // Without a start config, startRecording answers false and the stop trigger is never
        // armed.
        assertFalse(none.startRecording());
        assertFalse(started(none, "stopTrigger"));

        DictationRecognizer r = recognizer(new TriggerConfig(), new TriggerConfig(), new TriggerConfig(), new TriggerConfig());
        assertTrue(r.startRecording());
        assertTrue(started(r, "startTrigger"));
        assertTrue(started(r, "stopTrigger"));
        assertFalse(started(r, "cancelTrigger"));

        // Stopping starts the cancel trigger, not the error trigger.
        r.stopRecording();
        assertTrue(started(r, "cancelTrigger"));
        assertFalse(started(r, "errorTrigger"));
    }

    @Test
    public void anErrorStartsTheErrorTriggerAndCancelReachesTheController() throws Exception {
        DictationRecognizer r = recognizer(new TriggerConfig(), new TriggerConfig(), new TriggerConfig(), new TriggerConfig());
        // The recorder's error state alone starts the error trigger, without the cancel trigger.
        new RecorderReadyListener(r).onState(AudioRecorder.STATE_ERROR);
        assertTrue(started(r, "errorTrigger"));
        assertFalse(started(r, "cancelTrigger"));

        DictationRecognizer c = recognizer(new TriggerConfig(), new TriggerConfig(), new TriggerConfig(), null);
        c.startRecording();
        c.cancel();
        // After cancel, the start trigger is no longer started, and the cancel trigger is.
        assertFalse(started(c, "startTrigger"));
        assertTrue(started(c, "cancelTrigger"));
    }

    @Test
    public void parametersCarryTheLanguageAndTheDictationType() {
        // Null configs are accepted when only parameters are needed.
        AudioInfo info = recognizer(null, null, null, null).createParameter("AUDIO_INFO");
        assertEquals("AUDIO_INFO", info.name);
        // The values sit two levels down, in params.params, keyed by name.
        assertEquals("en_US", info.params.params.get("dictation_language"));
        assertEquals("dictation", info.params.params.get("dictation_type"));
    }
}
