/*
 * Pairs a parameter name with the ParamWriter of its values, both fixed at construction.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * The AUDIO_INFO parameter sent to the server before the audio.
 */
final class AudioInfo {
    final String name;
    final ParamWriter params;

    AudioInfo(String name, ParamWriter params) {
        this.name = name;
        this.params = params;
    }
}
