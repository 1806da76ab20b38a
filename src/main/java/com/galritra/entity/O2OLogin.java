/*
 * Holds a login profile read from one JSON object, copying each non-null key into the public field
 * of the same name, except that the Email key goes into userEmail. Absent or null keys leave their
 * fields null.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class O2OLogin implements Serializable {

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public O2OLogin() {

	}

	public String Id;
	public String UserName;
	public String FirstName;
	public String LastName;
	public String userEmail;
	public String Phone;
	public String Fancy;
	public String FaceImage;

	public O2OLogin(JSONObject obj) {
		try {

			// org.json's getString converts non-string values to text, so a numeric Id of 42 is
			// stored as "42". A JSON error stops reading at that key and leaves the remaining
			// fields null.
			if (!obj.isNull("Id")) {
				Id = obj.getString("Id");
			}
			if (!obj.isNull("UserName")) {
				UserName = obj.getString("UserName");
			}
			if (!obj.isNull("FirstName")) {
				FirstName = obj.getString("FirstName");
			}
			if (!obj.isNull("LastName")) {
				LastName = obj.getString("LastName");
			}
			if (!obj.isNull("Email")) {
				userEmail = obj.getString("Email");
			}
			if (!obj.isNull("Phone")) {
				Phone = obj.getString("Phone");
			}
			if (!obj.isNull("Fancy")) {
				Fancy = obj.getString("Fancy");
			}
			
			if (!obj.isNull("FaceImage")) {
				FaceImage = obj.getString("FaceImage");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
