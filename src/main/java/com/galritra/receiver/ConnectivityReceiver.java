/*
 * On each connectivity broadcast it asks the system for the active network. Only when one exists
 * and is connected does it call connect on the SnsService it was given; losing the network
 * triggers nothing.
 */
package com.galritra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galritra.service.SnsService;

/**
 * Connects the chat service again when the network comes back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private final SnsService snsService;

	public ConnectivityReceiver(SnsService snsService) {
		this.snsService = snsService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both give null here, and both
		// end quietly.
		NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			snsService.connect();
		}
	}
}
