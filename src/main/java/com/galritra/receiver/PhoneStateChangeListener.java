/*
 * Calls connect on the given SnsService each time the data state becomes DATA_CONNECTED; every
 * other state, such as disconnected or suspended, is ignored.
 */
package com.galritra.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galritra.service.SnsService;

/**
 * Connects the chat service again when mobile data comes back.
 */
public class PhoneStateChangeListener extends PhoneStateListener {

	private final SnsService snsService;

	public PhoneStateChangeListener(SnsService snsService) {
		this.snsService = snsService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		if (state == TelephonyManager.DATA_CONNECTED) {
			snsService.connect();
		}
	}
}
