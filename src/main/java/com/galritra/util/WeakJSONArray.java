/*
 * Wraps an org.json JSONArray and reads its elements by index. Raw values go to
 * PrimitiveTypeHelper for booleans, doubles, ints and longs, and to StringHelper.toString for
 * strings. Nested arrays and objects are returned wrapped in the same style.
 */
package com.galritra.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeakJSONArray {
	private final JSONArray mInner;

	public WeakJSONArray(String jsonString) throws JSONException
	{
		this.mInner = new JSONArray(jsonString);
	}
	
	public WeakJSONArray(JSONArray array)
	{
		this.mInner = array;
	}
	
	public int length()
	{
		return mInner.length();
	}
	
	public boolean getBoolean(int index) throws JSONException
	{
		// get throws JSONException for an index out of range, before any conversion runs.
		Object object = mInner.get(index);
		return PrimitiveTypeHelper.parseBoolean(object);
	}
	
	public double getDouble(int index) throws JSONException
	{
		Object object = mInner.get(index);
		return PrimitiveTypeHelper.parseDouble(object);
	}
	
	public int getInt(int index) throws JSONException
	{
		Object object = mInner.get(index);
		return PrimitiveTypeHelper.parseInteger(object);
	}
	
	public WeakJSONArray getWeakJSONArray(int index) throws JSONException
	{
		// isNull is true for a JSON null and for an index out of range, so either one gives null
		// instead of an exception.
		if(mInner.isNull(index))
			return null;
		JSONArray array = mInner.getJSONArray(index);
		return new WeakJSONArray(array);
	}
	
	public WeakJSONObject getWeakJSONObject(int index) throws JSONException 
	{
		if(mInner.isNull(index))
			return null;
		JSONObject object = mInner.getJSONObject(index);
		return new WeakJSONObject(object);
	}
	
	public long getLong(int index) throws JSONException
	{
		Object object = mInner.get(index);
		return PrimitiveTypeHelper.parseLong(object);
	}
	
	public String getString(int index) throws JSONException
	{
		// A JSON null element is JSONObject.NULL, whose text is "null", not "".
		Object object = mInner.get(index);
		return StringHelper.toString(object);
	}
	
	@Override
	public String toString()
	{
		return this.mInner.toString();
	}
}
