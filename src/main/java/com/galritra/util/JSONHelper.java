/*
 * Converts between org.json values and objects with one shared Gson instance, passing through the
 * JSON text.
 */
package com.galritra.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * Reads JSON into the app's entities and writes them back, by their field names.
 */
public class JSONHelper {
	private static final Gson GSON = new Gson();

	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(JSONArray array, Class<T> clazz) {
		if (array == null) {
			// A null array gives an empty array of clazz rather than null, while a null object
			// gives null.
			return (T[]) Array.newInstance(clazz, 0);
		}
		// An empty array of clazz supplies the T[] class, so Gson builds a typed array rather than
		// an Object[].
		return (T[]) GSON.fromJson(array.toString(), Array.newInstance(clazz, 0).getClass());
	}

	public static <T> T parseObject(JSONObject object, Class<T> clazz) {
		return object == null ? null : GSON.fromJson(object.toString(), clazz);
	}

	/** Throws JSONException when the text is not a JSON object. */
	public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
		return parseObject(new JSONObject(json), clazz);
	}

	public static String toJSON(Object object) {
		return GSON.toJson(object);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(String json, Class<T> clazz) {
		// Unlike the JSONArray overload, a null text is not turned into an empty array.
		return (T[]) GSON.fromJson(json, Array.newInstance(clazz, 0).getClass());
	}
}
