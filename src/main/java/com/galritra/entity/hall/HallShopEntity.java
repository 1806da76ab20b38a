/*
 * Gson-mapped hall shop detail that nests supplier, attachment, language and product lists, each
 * element type being another entity in this package.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HallShopEntity {

	@SerializedName("HallID")
    public int hallID;
	/**
	 * The Chinese notes in this class sit below the field they describe, not above it.
	 */
	@SerializedName("MainImage")
	public String mainImage;
//	展会主图	
	@SerializedName("Adress")
	public String adress;
//	所在馆		
	@SerializedName("PhoneNumber")
	public String PhoneNumber;
//	电话号码	
	@SerializedName("HallShopHours")
	public String HallShopHours;
//	开放时间	
	@SerializedName("WD")
	public double WD;
//	纬度值
	@SerializedName("JD")
	public double JD;
//	经度值
	@SerializedName("SuppierCount")
    public int suppierCount;
//	供应商数量
	@SerializedName("SuppierList")
    public List<SuppierListEntity> suppierList;
//	供应商列表
	@SerializedName("AnnexList")
    public List<AnnexListEntity> annexList;
//	附件集合
	@SerializedName("lang")
    public List<LangEntity> lang;
//	展商语言
	@SerializedName("ProductList")
    public List<ProductListEntity> productList;
//	展商产品
}
