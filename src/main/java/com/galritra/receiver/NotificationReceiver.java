/*
 * Declares three notification broadcast action names for other code to use; its onReceive body is
 * empty, so any broadcast delivered to this receiver is ignored.
 */
package com.galritra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationReceiver extends BroadcastReceiver {
	public static final String ACTION_SHOW_NOTIFICATION = "com.galritra.SHOW_NOTIFICATION";
	public static final String ACTION_NOTIFICATION_CLEARED = "com.galritra.NOTIFICATION_CLEARED";
	public static final String ACTION_NOTIFICATION_SYSTEM = "com.galritra.NOTIFICATION_CLICKED";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
