/*
 * Builds a product summary from one JSON object, taking most fields only when the key is present
 * and not null. Images and price are reshaped on the way in: only the first image URL is kept and
 * the price is formatted to two decimals. Wholesale price tiers are parsed from text by JSONHelper
 * into BatchPrice objects. Any exception is logged, leaving the fields after the failing one
 * unset.
 */
package com.galritra.entity;

import android.text.TextUtils;
import android.util.Log;

import com.galritra.util.JSONHelper;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 新的产品
 */
public class NewProduct {

	String ProductID;// 产品ID，
	String ProductUrl;
	String ProductImages;// 产品主图
	String ProductPrice;// 产品价格
	int IsFavorite;// 是否已收藏, 0 未收藏
	String ProductName;
	List<BatchPrice> batchPrices; //批发价格区间信息
    String Currency;//货币ID,
	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public NewProduct(JSONObject data){
		try {
			if (!data.isNull("ProductID")) {
				ProductID = data.getString("ProductID");
			}
			if (!data.isNull("ProductUrl")) {
				ProductUrl = data.getString("ProductUrl");
			}
			
			// Only index 0 of ProductImages is kept; a missing, non-array or empty value leaves
			// the field null.
			if(data.optJSONArray("ProductImages") != null && data.optJSONArray("ProductImages").length() > 0){
				ProductImages = data.optJSONArray("ProductImages").getString(0);
			}

			// Formatted with pattern 0.00 and the default locale's symbols, so 12.5 becomes 12.50
			// and 3 becomes 3.00.
			if (!data.isNull("ProductPrice")) {
				DecimalFormat df = new DecimalFormat("0.00");
				double ProductPricenum = data.optDouble("ProductPrice");
				ProductPrice = df.format(ProductPricenum);
			}

			if (!data.isNull("IsFavorite")) {
				IsFavorite = data.getInt("IsFavorite");
			}
			if (!data.isNull("ProductName")) {
				ProductName = data.getString("ProductName");
			}

			// optString returns an empty string for a missing key, which skips parsing and leaves
			// batchPrices null; backslashes are stripped from the text before
			// JSONHelper.parseArray reads it.
			String batchPricesStr = data.optString("BatchPrice");

			if(!TextUtils.isEmpty(batchPricesStr)) {
				BatchPrice[] batchPrices1 = JSONHelper.parseArray(batchPricesStr.replace("\\", ""), BatchPrice.class);
				// Arrays.asList wraps the parsed array in a fixed-size list, so callers can't add
				// or remove tiers.
				batchPrices = Arrays.asList(batchPrices1);
			}
			// Read with optString, so a missing Currency becomes an empty string rather than null.
			Currency = data.optString("Currency");
		} catch (Exception e) {
			Log.e("Exception",e.toString());
		}
	}
	
	public String getProductID() {
		return ProductID;
	}

    public void setProductID(String productID) {
	   ProductID = productID;
    }

	public String getProductPrice() {
		return ProductPrice;
	}

	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}

	public int getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		IsFavorite = isFavorite;
	}

	public String getProductImages() {
		return ProductImages;
	}

	public void setProductImages(String productImages) {
		ProductImages = productImages;
	}

	public String getProductUrl() {
		return ProductUrl;
	}

	public void setProductUrl(String productUrl) {
		ProductUrl = productUrl;
	}

	public List<BatchPrice> getBatchPrices() {
		return batchPrices;
	}

	public String getCurrency() {
		return Currency;
	}

	@Override
	public String toString() {
		// IsFavorite is passed as text so MessageFormat prints it without number formatting, and
		// String.valueOf shows a null tier list as null.
		return MessageFormat.format("ProductID={0} ProductUrl={1} ProductImages={2} ProductPrice={3} IsFavorite={4} ProductName={5} batchPrices={6}",
				ProductID,ProductUrl,ProductImages,ProductPrice,IsFavorite+"",ProductName,String.valueOf(batchPrices));
	}
}
