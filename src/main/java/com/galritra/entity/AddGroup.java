/*
 * Parses a response string into a GalriTraState from its "state" object and a Group from its
 * "data" object. A missing or null key leaves that field null.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroup implements Serializable {
	private static final long serialVersionUID = -14641564545645L;
	public GalriTraState mState;
	public Group mGroup;
	public AddGroup(){}
	/**
	 * Malformed JSON is caught and printed, so the result has null fields instead of throwing.
	 */
	public AddGroup(String source) {
		try {
			JSONObject json = new JSONObject(source);
			
			if(!json.isNull("state")){
				mState = new GalriTraState(json.getJSONObject("state"));
			}
			
			if(!json.isNull("data")){
				mGroup = new Group(json.getJSONObject("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
