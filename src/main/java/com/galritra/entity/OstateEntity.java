/*
 * Parses the answer with OstateNomalEntity, copies its code and message, then maps data with Gson
 * to the runtime class of sample. sample is used only for its class, so it must not be null. When
 * there is no data, obj and objJson stay null.
 */
package com.galritra.entity;

import com.google.gson.Gson;

/**
 * A server answer whose "data" object is read into an object of the given sample's class.
 */
public class OstateEntity<T> {
	public int code = -1;
	public String message;
	public T obj;

	@SuppressWarnings("unchecked")
	public static <T> OstateEntity<T> getOstateEntity(String json, T sample) {
		OstateEntity<T> entity = new OstateEntity<T>();
		OstateNomalEntity state = new OstateNomalEntity(json);
		entity.code = state.code;
		entity.message = state.message;
		if (state.data != null) {
			entity.objJson = state.data.toString();
			entity.obj = (T) new Gson().fromJson(state.data.toString(), sample.getClass());
		}
		return entity;
	}

	/** The "data" object as its JSON text, null when there is none. */
	public String objJson;
}
