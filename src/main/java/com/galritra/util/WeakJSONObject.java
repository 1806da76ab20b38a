/*
 * Wraps an org.json JSONObject with key-based getters. They pass raw values to PrimitiveTypeHelper
 * or StringHelper, wrap nested arrays and objects, and return "" for null-like text. Every getter
 * that calls get throws JSONException for a missing key.
 */
package com.galritra.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeakJSONObject {
	
	private final JSONObject mInner;
	
	public WeakJSONObject(String jsonString) throws JSONException
	{
		this.mInner = new JSONObject(jsonString);
	}
	
	public WeakJSONObject(JSONObject jsonObject)
	{
		this.mInner = jsonObject;
	}
	
	public boolean has(String key)
	{
		return this.mInner.has(key);
	}
	
	public boolean getBoolean(String key) throws JSONException
	{
		Object object = mInner.get(key);
		return PrimitiveTypeHelper.parseBoolean(object);
	}
	
	public double getDouble(String key) throws JSONException
	{
		Object object = mInner.get(key);
		return PrimitiveTypeHelper.parseDouble(object);
	}
	
	public int getInt(String key) throws JSONException
	{
		Object object = mInner.get(key);
		return PrimitiveTypeHelper.parseInteger(object);
	}
	
	public int getInt(String key, int defaultValue) throws JSONException
	{
		// The default is passed only to PrimitiveTypeHelper; a missing key still throws from get
		// before that.
		Object object = mInner.get(key);
		return PrimitiveTypeHelper.parseInteger(object, defaultValue);
	}
	
	public WeakJSONArray getWeakJSONArray(String key) throws JSONException
	{
		// isNull is true for a missing key and for a JSON null, so both give null.
		if(mInner.isNull(key))
			return null;
		JSONArray array = mInner.getJSONArray(key);
		return new WeakJSONArray(array);
	}
	
	public WeakJSONObject getWeakJSONObject(String key) throws JSONException 
	{
		if(mInner.isNull(key))
			return null;
		JSONObject object = mInner.getJSONObject(key);
		return new WeakJSONObject(object);
	}
	
	public long getLong(String key) throws JSONException
	{
		Object object = mInner.get(key);
		return PrimitiveTypeHelper.parseLong(object);
	}
	
	public String getString(String key) throws JSONException
	{
		// A JSON null, empty text and "null" in any letter case all give "". For example,
		// {"a":null} and {"a":"NULL"} both return "", while {"a":12} returns "12".
		String str = String.valueOf(mInner.get(key));
		if(StringHelper.isNullOrEmpty(str) || "null".equalsIgnoreCase(str)){
			return "";
		}else{
			Object object = mInner.get(key);
			return StringHelper.toString(object);
		}
	}
	
	public Object get(String key) throws JSONException
	{
		// Returns the stored value unconverted, with JSONObject.NULL for a JSON null.
		return mInner.get(key);
	}
	
	@Override
	public String toString()
	{
		return this.mInner.toString();
	}
}
