/*
 * Saves one state string in a private preferences file and reads it back, giving the stop state
 * until something is saved.
 */
package com.galritra.service.type;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chat connection's last state (one of the {@link XmppType} values).
 */
public class XmppTypeManager {

	private final SharedPreferences preferences;

	public XmppTypeManager(Context context) {
		preferences = context.getSharedPreferences("xmpp_type", Context.MODE_PRIVATE);
	}

	public void saveXmppType(String type) {
		// commit writes before it returns, on the calling thread.
		preferences.edit().putString(XmppType.XMPP_KEY, type).commit();
	}

	public String getXmppType() {
		return preferences.getString(XmppType.XMPP_KEY, XmppType.XMPP_STATE_STOP);
	}
}
