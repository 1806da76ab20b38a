/*
 * Splits a JSON response string into its data object, parsed as an O2OLogin, and its state object,
 * parsed as a GalriTraState. Either one stays null when its key is absent or null, or when the
 * string is not valid JSON.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class O2OLoginResult implements Serializable {

	private static final long serialVersionUID = 113454353454L;

	public O2OLoginResult() {

	}

	public O2OLogin o2OLogin;
	public GalriTraState mState;

	public O2OLoginResult(String arg) {

		try {
			JSONObject object = new JSONObject(arg);
			// data is read before state, so if data is present but not a JSON object, the
			// exception skips state as well.
			if (!object.isNull("data")) {
				o2OLogin = new O2OLogin(object.getJSONObject("data"));
			}
			if (!object.isNull("state")) {
				mState = new GalriTraState(object.getJSONObject("state"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
