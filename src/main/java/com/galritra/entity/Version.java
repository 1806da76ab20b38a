/*
 * Version details read from a JSON object; missing or null keys keep their defaults (version 0,
 * strings null, hasNewVersion false).
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*版本信息
 * 
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 19874543545465L;

	public boolean hasNewVersion;

	public int version;
	
	public String downloadUrl;
	
	public String discription;

	
	public Version(){
		hasNewVersion = false;
	}
	
	public Version(JSONObject jOb){
		hasNewVersion = false;
		try {
			if(!jOb.isNull("version"))
				version = jOb.getInt("version");
			if(!jOb.isNull("url"))
				downloadUrl = jOb.getString("url");
			if(!jOb.isNull("discription"))
				discription = jOb.getString("discription");
			// True only for the integer 1, so 0 or 2 give false. It is read last, so a failure on
			// an earlier key leaves it false.
			if(!jOb.isNull("hasNewVersion"))
				hasNewVersion = jOb.getInt("hasNewVersion") == 1 ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
