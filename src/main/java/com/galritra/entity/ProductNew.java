/*
 * Holds a product both as fields and as JSON text. The String constructor keeps the given text
 * unchanged in jsonString and reads the fields from it, while generateJson rebuilds jsonString
 * from the current fields. jsonString is transient, so Java serialization drops it, and a
 * deserialized copy returns null from getJsonString until generateJson runs. Gson also skips
 * transient fields by default, and the no-argument constructor leaves the text null as well.
 */
package com.galritra.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A product as the product service answers it; sent in a chat message (type 9) as its JSON.
 */
public class ProductNew implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ProductID;
	private String ProductName;
	private String ProductNameCN;
	private String ProductNameEN;
	private String ProductNameRU;
	private String ImageUrl;
	private String ProductPrice;
	private String Currency;
	private String MinPrice;
	private String MaxPrice;
	private String BatchNum;
	private transient String jsonString;

	public ProductNew() {
	}

	public ProductNew(String json) {
		jsonString = json;
		try {
			JSONObject o = new JSONObject(json);
			// Each key falls back to null when it is missing, the same as a field that was never
			// set.
			ProductID = o.optString("ProductID", null);
			ProductName = o.optString("ProductName", null);
			ProductNameCN = o.optString("ProductNameCN", null);
			ProductNameEN = o.optString("ProductNameEN", null);
			ProductNameRU = o.optString("ProductNameRU", null);
			ImageUrl = o.optString("ImageUrl", null);
			ProductPrice = o.optString("ProductPrice", null);
			Currency = o.optString("Currency", null);
			MinPrice = o.optString("MinPrice", null);
			MaxPrice = o.optString("MaxPrice", null);
			BatchNum = o.optString("BatchNum", null);
		} catch (JSONException e) {
			// On invalid JSON the fields stay null, but jsonString still holds the raw text
			// because it is set before parsing.
			e.printStackTrace();
		}
	}

	public void generateJson() {
		JSONObject o = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so unset fields are left out of
			// the JSON rather than written as null.
			o.put("ProductID", ProductID);
			o.put("ProductName", ProductName);
			o.put("ProductNameCN", ProductNameCN);
			o.put("ProductNameEN", ProductNameEN);
			o.put("ProductNameRU", ProductNameRU);
			o.put("ImageUrl", ImageUrl);
			o.put("ProductPrice", ProductPrice);
			o.put("Currency", Currency);
			o.put("MinPrice", MinPrice);
			o.put("MaxPrice", MaxPrice);
			o.put("BatchNum", BatchNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set even if a put failed, and then it holds only the keys written up to that point.
		jsonString = o.toString();
	}

	public String getJsonString() {
		return jsonString;
	}

	public String getProductID() {
		return ProductID;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getProductNameCN() {
		return ProductNameCN;
	}

	public String getProductNameEN() {
		return ProductNameEN;
	}

	public String getProductNameRU() {
		return ProductNameRU;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getProductPrice() {
		return ProductPrice;
	}

	public String getCurrency() {
		return Currency;
	}

	public String getMinPrice() {
		return MinPrice;
	}

	public String getMaxPrice() {
		return MaxPrice;
	}

	public String getBatchNum() {
		return BatchNum;
	}
}
