/*
 * Wraps one MediaRecorder at a time, which writes AMR narrow-band voice to the given path. start
 * drops any recorder still running, and stop releases it.
 */
package com.galritra.action;

import android.content.Context;
import android.media.MediaRecorder;

/** Records a voice message into a file, and tells how loud the voice is while it records. */
public class AudioRecorderAction {
    private MediaRecorder recorder;

    public AudioRecorderAction(Context context) {
    }

    public void start(String path) throws Exception {
        stop();
        // The calls keep the order that MediaRecorder's state machine requires: source, format,
        // encoder, file, prepare, start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    /** 0 when not recording, else the peak amplitude since the last call. */
    public int getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }
}
