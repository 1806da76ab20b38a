/*
 * Deal record that Gson fills from the annotated keys: an order header with amounts held as
 * strings, an int status beside its display name, and a list of deal lines.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelBuyDeal {
	@SerializedName("ID")
	public long id;
	@SerializedName("OrderNo")
	public String orderNo;
	@SerializedName("CreateTime")
	public String createTime;
	@SerializedName("ShowOrderAmount")
	public String showOrderAmount;
	@SerializedName("StatusName")
	public String statusName;
	/**
	 * These five fields keep the names of their keys and are stored as raw strings, with no
	 * parsing.
	 */
	@SerializedName("QYJE")
	public String QYJE;
	@SerializedName("HTYSH")
	public String HTYSH;
	@SerializedName("ZSCRMB")
	public String ZSCRMB;
	@SerializedName("ZKQJE")
	public String ZKQJE;
	@SerializedName("SJZXJE")
	public String SJZXJE;
	@SerializedName("HTH")
	public String HTH;
	@SerializedName("Status")
	public int status;
	
	@SerializedName("DealList")
	public List<DealListEntity> dealList;

	/**
	 * One deal line. Every field, counts and amounts included, is a String, so callers must parse
	 * numbers themselves.
	 */
	public static class DealListEntity{
		@SerializedName("ID")
		public String id;
		@SerializedName("ContractID")
		public String contractID;
		@SerializedName("HallName")
		public String hallName;
		@SerializedName("CycleMonthCount")
		public String cycleMonthCount;
		@SerializedName("CycleCount")
		public String cycleCount;
		@SerializedName("SalesPackageID")
		public String salesPackageID;
		@SerializedName("Amount")
		public String amount;
		@SerializedName("ShowAmount")
		public String showAmount;
		@SerializedName("PackageDealsCount")
		public String packageDealsCount;
	}
	

}
