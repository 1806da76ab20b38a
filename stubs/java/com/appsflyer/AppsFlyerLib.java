// Stand-in for the AppsFlyer analytics SDK: events are only written to the log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		// Only logs in this stub; the AppsFlyer SDK's trackEvent records the event and sends it to
		// the AppsFlyer service.
		Log.d("AppsFlyer", eventName + " " + eventValues);
	}
}
