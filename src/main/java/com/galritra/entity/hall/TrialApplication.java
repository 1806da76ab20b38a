/*
 * Serializable hall application form that Gson fills from keys such as CircleName and CateInfo,
 * carrying business documents, location, contacts, review fields and several hall-summary fields.
 * Its categories use com.galritra.entity.Category, the same type as ChannelHall, not
 * ShopEditInfo.Category. Primitive fields such as hallArea, status and checkType read 0 when their
 * key is absent.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.Category;

import java.io.Serializable;
import java.util.List;

public class TrialApplication implements Serializable{
	 
	private static final long serialVersionUID = 1L;
	
	@SerializedName("AuthImg")
	public String businessLicenceImages;//营业执照
	
	@SerializedName("OpenTime")
	public String businessHours;//营业时间
	
	@SerializedName("CircleImg")
	public String hallImages;//展会图片
	
	/**
	 * Three name fields coexist: name2 from CircleName, name from Name and hallName from HallName;
	 * each is filled only by its own key.
	 */
	@SerializedName("CircleName")
	public String name2;//展会名称
	
	@SerializedName("CircleDiscript")
	public String hallDes;//圈子简介
	
	@SerializedName("Adress")
	public String address;//详细地址
	
	@SerializedName("Country")
	public String country;//国家
	
	@SerializedName("CountryName")
	public String countryName;//国家名称
	
	@SerializedName("Area")
	public float hallArea;//面积
	
	@SerializedName("HallName")
	public String hallName;
	
	@SerializedName("CateInfo")
	public List<Category> categories;//所在馆ID 
	
	@SerializedName("CircleContact")
	public String contactName;//展会联系人
	
	@SerializedName("CirclePhone")
	public String contactPhone;//展会联系电话
	
	@SerializedName("CircleEmail")
	public String contactEmail;//展会联系邮箱 
	@SerializedName("ChannelShopID")
	public int channelShopID;
	@SerializedName("CheckMsg")
	public String checkmsg;
	@SerializedName("Status")
	public int status;//展会状态
	@SerializedName("CreateTime")
	public String createTime;//发展会时间
	@SerializedName("CheckType")
	public int checkType;  //审核状态类型 (1,起始状态 ,2,审核成功9,审核失败 3)
	@SerializedName("CheckNote")
	public String checkNote;


	@SerializedName("ID")
	public String id;//圈ID

	@SerializedName("Name")
	public String name;

	@SerializedName("State")
	public String state;
	
	@SerializedName("FirstImg")
	public String firstImg;
	
	@SerializedName("SalesVolume")
	public float salesVolume;
}
