/*
 * Gson-mapped sample entry with image, name, the areas it is shown in, creation time, count and
 * base price with currency.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SampleCenterEntity {
//	样品id
	@SerializedName("SampleID")
    public int SampleID;
//	样品图片
	@SerializedName("SampleImg")
    public String SampleImg;
//	样品名称
	@SerializedName("SampleName")
	public String SampleName;
//	展示地区
	@SerializedName("AreaList")
    public List<String> AreaList;
//	创建时间	
	@SerializedName("CreateTime")
	public String CreateTime;
//	数量	
	@SerializedName("SampleCount")
	public int SampleCount;
//	基础价格	
	@SerializedName("BasePrice")
	public double BasePrice;
//	币种	
	@SerializedName("Currency")
	public String Currency;
}
