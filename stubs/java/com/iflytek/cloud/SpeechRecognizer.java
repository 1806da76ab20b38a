// Stand-in for the iFlytek speech recognition service's SpeechRecognizer: no speech service can be reached here, so it recognizes nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		// The listener is never called in this stub; the SDK reports the engine's init result code
		// to it.
		return new SpeechRecognizer();
	}
}
