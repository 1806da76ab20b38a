/*
 * Splits a response into a Version from "data" and a GalriTraState from "state"; either stays null
 * when its key is missing or null.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/* 版本信息
 * 
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = -1157875456456L;

	public Version mVersion;
	
	public GalriTraState mState;
	
	public VersionInfo(){
		
	}
	public VersionInfo(String jsonStr){

		// A JSONException is printed and swallowed, so text that is not a JSON object leaves both
		// fields null.
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			if(!jObject.isNull("data"))
				mVersion = new Version( jObject.getJSONObject("data"));
			if(!jObject.isNull("state"))
				mState = new GalriTraState(jObject.getJSONObject("state"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
