/*
 * Builds a news item from one JSON object, copying each present, non-null key into a public field;
 * absent keys leave their fields null.
 */
package com.galritra.entity;

import org.json.JSONObject;

public class News {
	public String NewsID;
	public String NewsTitle;
	public String NewsImage;
	public String LinkPath;
	public String NewsTime;
	public String NewsContent;

	public News(JSONObject obj) {
		try {
			if (!obj.isNull("NewsTitle")) {
				NewsTitle = obj.getString("NewsTitle");
			}
			if (!obj.isNull("NewsImages")) {
				String img = obj.getString("NewsImages");
				// When NewsImages holds several semicolon-separated images, only the first is
				// kept: "a.jpg;b.jpg" splits to [a.jpg, b.jpg] and index 0 keeps a.jpg. A value of
				// just ";" splits to an empty array, so [0] throws, and the catch below then
				// leaves CreateTime and the later keys unread.
				if(img.contains(";"))
				{
					NewsImage = img.split(";")[0];
				}
				else
				{
					NewsImage=img;
				}
			}
			if (!obj.isNull("CreateTime")) {
				NewsTime = obj.getString("CreateTime");
			}
			if (!obj.isNull("NewsContent")) {
				NewsContent = obj.getString("NewsContent");
			}
			if (!obj.isNull("NewsID")) {
				NewsID = obj.getString("NewsID");
			}
			if (!obj.isNull("LinkPath")) {
				LinkPath = obj.getString("LinkPath");
			}
		} catch (Exception e) {

		}
	}
}
