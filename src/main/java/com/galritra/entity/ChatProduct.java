/*
 * Product card for chat messages that round-trips through JSON. One constructor parses a string,
 * another takes the five values directly, and getJsonString writes them back under the same key
 * constants, so for non-null values its output parsed again rebuilds the same product.
 */
package com.galritra.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatProduct {
	private String name = "";
	private String image = "";
	private String prise = "";
	private String count = "";
	private String Id = "";
	
	/**
	 * Fields start as "", so absent or null keys leave "" rather than null. getString turns
	 * numbers into text, so a count of 3 becomes "3". Malformed JSON is printed and leaves every
	 * field "".
	 */
	public ChatProduct(String source) {
		try {
			JSONObject json = new JSONObject(source);
			if(!json.isNull(PRODUCT_NAME)){
				name = json.getString(PRODUCT_NAME);
			}
			if(!json.isNull(PRODUCT_IMG)){
				image = json.getString(PRODUCT_IMG);
			}
			if(!json.isNull(PRODUCT_PRISE)){
				prise = json.getString(PRODUCT_PRISE);
			}
			if(!json.isNull(PRODUCT_COUNT)){
				count = json.getString(PRODUCT_COUNT);
			}
			if(!json.isNull(PRODUCT_ID)){
				Id = json.getString(PRODUCT_ID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ChatProduct(String pro_name,String pro_img,String pro_prise,String pro_count,String pro_id){
		name = pro_name;
		image = pro_img;
		prise = pro_prise;
		count = pro_count;
		Id = pro_id;
	}
	
	/**
	 * String.valueOf turns a null Id into the text "null". Under org.json put rules, any other
	 * null value removes its key.
	 */
	public String getJsonString() {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put(PRODUCT_NAME, name);
			json.put(PRODUCT_IMG, image);
			json.put(PRODUCT_PRISE, prise);
			json.put(PRODUCT_COUNT, count);
			json.put(PRODUCT_ID, String.valueOf(Id));
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrise() {
		return prise;
	}

	public String getCount() {
		return count;
	}

	public String getId() {
		return Id;
	}

	/**
	 * Key names shared by the parser and getJsonString; renaming one changes both reading and
	 * writing.
	 */
	public static final String PRODUCT_NAME = "name";
	public static final String PRODUCT_IMG = "image";
	public static final String PRODUCT_PRISE = "prise";
	public static final String PRODUCT_COUNT = "count";
	public static final String PRODUCT_ID = "id";
}
