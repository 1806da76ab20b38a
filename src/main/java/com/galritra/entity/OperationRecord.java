/*
 * Collects operations in one JSONArray. setCodeAndTime appends an entry, setOperations replaces
 * the whole array so later appends go into the new one, and getOperation returns the array as JSON
 * text.
 */
package com.galritra.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's recorded operations: a JSON array of {"code","time"}.
 */
public class OperationRecord {
	private JSONArray operations = new JSONArray();

	public void setOperations(JSONArray operations) {
		this.operations = operations;
	}

	public void setCodeAndTime(String code, String time) {
		try {
			operations.put(new JSONObject().put("code", code).put("time", time));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getOperation() {
		return operations.toString();
	}
}
