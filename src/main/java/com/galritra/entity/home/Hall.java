/*
 * Gson-mapped hall record in which each public field is filled from the JSON key named in its
 * annotation. A field keeps its Java default, such as 0 or null, when its key is missing. The
 * class implements Serializable, as do its nested Banner and Rating types, so Java serialization
 * can write a whole instance with its child halls, banners and ratings.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.AdminchildAccount;
import com.galritra.entity.hall.ShopEditInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 展厅
 */
public class Hall implements Serializable{

	/**
	 * Pinned so that adding or removing fields does not change the stream version and make older
	 * serialized halls unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("HallID")
	public long id;

	@SerializedName("PHallID")
	public long parentHallId;

	@SerializedName("HallType")
	public int type;

	@SerializedName("HallName")
	public String name;

	@SerializedName("Des")
	public String description;

	@SerializedName("UserFace")
	public String userAvatar;

	@SerializedName("MapUrl")
	public String mapUrl;

	@SerializedName("HallLog")
	public String logo;

	@SerializedName("CreateTime")
	public String createTime;

	@SerializedName("HallAddress")
	public String hallAddress;

	@SerializedName("Address")
	public String address;

	@SerializedName("Longitude")
	public double longitude;

	@SerializedName("Latitude")
	public double latitude;

	@SerializedName("MainCategory")
	public String mainCategory;

	@SerializedName("ItemCateList")
	public List<String> mainCategories;

	@SerializedName("CountyCode")
	public String countyCode;

	@SerializedName("CountyName")
	public String countyName;

	@SerializedName("IsJoin")
	public int joinState;

	//渠道商试用状态
	@SerializedName("IsSale")
	public int applicationTrialStatus;

	@SerializedName("ID")
	public int joinId;

	@SerializedName("Distance")
	public float distance;

	@SerializedName("AnnexImgList")
	public List<String> annexImages;

	@SerializedName("UserID")
	public long userID;

	@SerializedName("ShopAppMainImage")
	public String backgroundImg;

	/**
	 * Gson matches keys case-sensitively, so UID and Uid are two distinct keys filling two
	 * separate fields.
	 */
	@SerializedName("UID")
	public long uidUpper;

	@SerializedName("Uid")
	public long uid;

	@SerializedName("OpenTime")
	public String businessHours;

	/**
	 * Java serialization of a Hall requires the runtime elements of this list, and of accounts
	 * below, to be serializable as well.
	 */
	@SerializedName("MainCategroyList")
	public List<ShopEditInfo.Category> categories;

	@SerializedName("ShopNotice")
	public String shopNotice;

	@SerializedName("AccountList")
	public List<AdminchildAccount> accounts;

	@SerializedName("CommentList")
	public List<Rating> ratings;

	/**
	 * Recursive: each entry is itself a full Hall and can carry its own childHalls list.
	 */
	@SerializedName("ReCommondShopsOutPutList")
	public List<Hall> childHalls;

	@SerializedName("IsCollect")
	public int collectState;

	@SerializedName("ProductNum")
	public int productQuantity;

	@SerializedName("GoodRate")
	public String positiveProportion;

	@SerializedName("ProductImgList")
	public List<String> productImages;

	@SerializedName("RoleDisplay")
	public int role;

	@SerializedName("ChannelShopID")
	public int channelShopID;

	@SerializedName("IsHaveChannel")
	public int channelStatus;

	@SerializedName("RecommendValue")
	public int recommendValue;

	/**
	 * The annotation string, spelled BanerList, is what must match the JSON, not the field name.
	 */
	@SerializedName("BanerList")
	public List<Banner> baners;

	/**
	 * Nested banner entry, serializable so it travels with its Hall; Type and SrcValue are kept as
	 * a raw int and string.
	 */
	public static class Banner implements Serializable{

		private static final long serialVersionUID = 1L;

		@SerializedName("ID")
		public long id;

		@SerializedName("ImgUrl")
		public String image;

		@SerializedName("Type")
		public int type;

		@SerializedName("SrcValue")
		public String value;

	}

	/**
	 * Nested rating line pairing a title with a float score, serializable so it travels with its
	 * Hall.
	 */
	public static class Rating implements Serializable{

		private static final long serialVersionUID = 1L;

		@SerializedName("Title")
		public String title;

		@SerializedName("Score")
		public float score;

	}
}
