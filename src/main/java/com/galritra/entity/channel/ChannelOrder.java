/*
 * Order summary that Gson fills from the annotated keys. Most fields are exposed through getters
 * and setters that store and return values unchanged.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelOrder {
	@SerializedName("No")
	private String No;
	@SerializedName("HallName")
	private String HallName;
	@SerializedName("SpuCount")
	private int SpuCount;
	/**
	 * The key and the field keep the spelling ProuductCount, and the getter and setter follow it,
	 * so callers must use that spelling.
	 */
	@SerializedName("ProuductCount")
	private int ProuductCount;
	@SerializedName("ProductImg")
	private String ProductImg;
	@SerializedName("Currency")
	private String Currency;
	/**
	 * Unlike the rest, sumMoney is public and has no getter or setter, so it is read directly and
	 * stays a String.
	 */
	@SerializedName("SumMoney")
	public String sumMoney;
	@SerializedName("FBODescript")
	private String FBODescript;
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	public String getHallName() {
		return HallName;
	}
	public void setHallName(String hallName) {
		HallName = hallName;
	}
	public int getSpuCount() {
		return SpuCount;
	}
	public void setSpuCount(int spuCount) {
		SpuCount = spuCount;
	}
	public int getProuductCount() {
		return ProuductCount;
	}
	public void setProuductCount(int prouductCount) {
		ProuductCount = prouductCount;
	}
	public String getProductImg() {
		return ProductImg;
	}
	public void setProductImg(String productImg) {
		ProductImg = productImg;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getFBODescript() {
		return FBODescript;
	}
	public void setFBODescript(String fBODescript) {
		FBODescript = fBODescript;
	}
	
	
}
