/*
 * Holds an order summary carried in a chat message. The constructor parses a JSON string into
 * public fields and keeps the raw text for getJsonString.
 */
package com.galritra.entity;

import com.galritra.util.StringHelper;

import org.json.JSONObject;

public class ChatOrder {
	public String orderId;
	public String orderno;
	public String salename;
	public String ordertime;
	public String amt;
	public String image;
	public int procount;
	private String jsonString;
	
	/**
	 * Null or empty input, as judged by StringHelper.isNullOrEmpty, leaves every field null or 0.
	 * Otherwise the raw text is stored before parsing, so malformed JSON still keeps jsonString
	 * while all parsed fields stay null. Note that the id key is lowercase "orderid".
	 */
	public ChatOrder(String jsonString) {
		if (!StringHelper.isNullOrEmpty(jsonString)) {
			this.jsonString = jsonString;
		
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if(!jsonObject.isNull("orderno")){
					orderno = jsonObject.optString("orderno");
				}
				
				if(!jsonObject.isNull("salename")){
					salename = jsonObject.optString("salename");
				}
				if(!jsonObject.isNull("ordertime")){
					ordertime = jsonObject.optString("ordertime");
				}
				if(!jsonObject.isNull("amt")){
					amt = jsonObject.optString("amt");
				}
				if(!jsonObject.isNull("image")){
					image = jsonObject.optString("image");
				}
				// optInt turns a non-numeric count such as "abc" into 0 rather than failing.
				if(!jsonObject.isNull("procount")){
					procount = jsonObject.optInt("procount");
				}
				if(!jsonObject.isNull("orderid")){
					orderId = jsonObject.optString("orderid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getJsonString() {
		return jsonString;
	}
	
	
	
}
