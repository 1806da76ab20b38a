/*
 * Parses once in the constructor. A missing state keeps code -1 and message null, and a missing
 * data or one that is not an object leaves data null. A state without a code key reads as 0.
 */
package com.galritra.entity;

import org.json.JSONObject;

/**
 * A server answer {"state":{"code","errorMsg"},"data":{...}} kept as JSON: code 0 is success.
 * Unparsable text leaves code -1.
 */
public class OstateNomalEntity {
	public int code = -1;
	public String message;
	public JSONObject data;

	public OstateNomalEntity(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject state = object.optJSONObject("state");
			if (state != null) {
				code = state.optInt("code");
				message = state.optString("errorMsg");
			}
			data = object.optJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
