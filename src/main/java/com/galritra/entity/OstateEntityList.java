/*
 * Reads the state's code and errorMsg, then each element of the data array, mapping it with Gson
 * to the runtime class of sample. sample serves only for its class and must not be null. A missing
 * state leaves code -1. Any failure is logged and the list is returned as far as it got; e.g. a
 * bad third element leaves two objects.
 */
package com.galritra.entity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A server answer whose "data" array is read into objects of the given sample's class.
 */
public class OstateEntityList<T> {
	public int code = -1;
	public String message;
	public List<T> objs = new ArrayList<T>();

	@SuppressWarnings("unchecked")
	public static <T> OstateEntityList<T> getOstateEntityList(String json, T sample) {
		OstateEntityList<T> list = new OstateEntityList<T>();
		try {
			JSONObject object = new JSONObject(json);
			JSONObject state = object.optJSONObject("state");
			if (state != null) {
				list.code = state.optInt("code");
				list.message = state.optString("errorMsg");
			}
			JSONArray data = object.optJSONArray("data");
			if (data != null) {
				Gson gson = new Gson();
				for (int i = 0; i < data.length(); i++) {
					list.objs.add((T) gson.fromJson(data.get(i).toString(), sample.getClass()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
