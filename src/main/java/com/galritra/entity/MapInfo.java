/*
 * getInfo writes lat, lng and addr into a JSON object. If JSONObject.put raises a JSONException,
 * as it does for NaN or infinite coordinates, the error is logged and the text keeps only the keys
 * written before it.
 */
package com.galritra.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picked location, sent in a chat message as JSON.
 */
public class MapInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public double lat;
	public double lng;
	public String addr;

	public static String getInfo(MapInfo info) {
		JSONObject json = new JSONObject();
		try {
			json.put("lat", info.lat);
			json.put("lng", info.lng);
			json.put("addr", info.addr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
