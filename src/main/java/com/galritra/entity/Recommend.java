/*
 * Parses a recommended user from JSON text, setting each field only when its key is present and
 * non-null. A JSONException is printed rather than thrown, which leaves any later fields unset.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Recommend implements Serializable {
	public String UserID;
	public String UserName;
	public String Faceimage;
	public String CountryCode;
	public String sign;
	public String NickName;
	public int type;
	/**
	 * Boxed Boolean, so it stays null rather than false when authstatus is absent; callers must
	 * check before unboxing.
	 */
	public Boolean authstatus;
	public String Category;
	public Recommend(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if (!jsonObject.isNull("UserID")) {
				UserID= jsonObject.getString("UserID");
			}
			
			if (!jsonObject.isNull("UserName")) {
				UserName= jsonObject.getString("UserName");
			}
			
			if (!jsonObject.isNull("Faceimage")) {
				Faceimage= jsonObject.getString("Faceimage");
			}
			
			if (!jsonObject.isNull("CountryCode")) {
				CountryCode= jsonObject.getString("CountryCode");
			}
			
			if (!jsonObject.isNull("sign")) {
				sign= jsonObject.getString("sign");
			}
			
			if (!jsonObject.isNull("NickName")) {
				NickName= jsonObject.getString("NickName");
			}

			if (!jsonObject.isNull("type")) {
				type= jsonObject.getInt("type");
			}
			if (!jsonObject.isNull("authstatus")) {
				authstatus= jsonObject.getBoolean("authstatus");
			}
			// The JSON key MyCate, not Category, feeds this field.
			if (!jsonObject.isNull("MyCate")) {
				Category= jsonObject.getString("MyCate");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
