/*
 * Gson-mapped product row combining product data, a min and max sale price with currency, supplier
 * name and grade, and chat and review details.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

public class ProductListEntity {
//	展会产品ID	
	@SerializedName("ProductID")
    public int productID;
//	产品主图	
	@SerializedName("ProductImage")
    public String productImage;
//	产品名称	
	@SerializedName("ProductName")
	public String productName;
//	最高售价	
	@SerializedName("MaxSalePrice")
	public double maxSalePrice;
//	最低售价	
	@SerializedName("MinSalePrice")
	public double minSalePrice;
//	币种	
	@SerializedName("Currency")
	public String Currency;
//	首批数量	
	@SerializedName("ProductFirstBatchNum")
	public int productFirstBatchNum;
//	销售订单数	
	@SerializedName("OrderCount")
	public int orderCount;
//	供应商等级	
	@SerializedName("SupplierGrade")
	public int supplierGrade;
//	供应商名称	
	@SerializedName("SupplierName")
	public String supplierName;
//	展会产品货币语言名称
	@SerializedName("ProductCurrLangName")
	public String ProductCurrLangName;
//	最后联系时间
	@SerializedName("VisitTime")
	public String visitTime;
	/**
	 * HallFinishTime, like VisitTime, stays an unparsed String.
	 */
	@SerializedName("HallFinishTime")
	public String hallFinishTime;
	
	@SerializedName("ChatUserName")
	public String ChatUserName;//供应商用户名
	
	@SerializedName("ChatNo")
	public String ChatNo;//聊天唯一性编号 备注：进入APP聊天时会比较方便
	
	/**
	 * productKeyID is a String key, separate from the int productID.
	 */
	@SerializedName("ProductKeyID")//产品关键ID
	public String productKeyID;
	
	@SerializedName("ProductReviews")	
	public int productReviews;//供货商评论数量（20分以上显示0条）
}
