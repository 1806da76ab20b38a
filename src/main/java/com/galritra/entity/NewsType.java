/*
 * Builds a typed news entry from JSON, mapping Link to url and ImagePath to image. Missing keys
 * keep the defaults, which are Type "3" and an empty url and image.
 */
package com.galritra.entity;

import org.json.JSONObject;

/**
 * 新闻类型
 */
public class NewsType {
	public String Type = "3";
	public String url="";
	public String image="";
	public String Content;
	/**
	 * code is not read from the JSON; it stays 0 unless assigned directly.
	 */
	public int code;
	public NewsType() {
		
	}
	public NewsType(JSONObject obj) {
		try {
			if (!obj.isNull("Type")) {
				Type = obj.getString("Type");
			}
			if (!obj.isNull("Content")) {
				Content = obj.getString("Content");
			}
			if (!obj.isNull("Link")) {
				url = obj.getString("Link");
			}
			if (!obj.isNull("ImagePath")) {
				image = obj.getString("ImagePath");
			}
		} catch (Exception e) {

		}
	}
}
