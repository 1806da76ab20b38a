/*
 * A submitted review as read back from JSON: its text, level, images and author, with the reviewed
 * product nested as an OrderEvaluation.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderEvaluationCheck {

	@SerializedName("Content")
	public String content;
	
	@SerializedName("CreateTime")
	public String createtime;
	
	@SerializedName("FaceImg")
	public String faceimg;
	
	@SerializedName("EvaluateID")
	public int id;
	
	@SerializedName("Level")
	public int level;
	
	@SerializedName("OrderNo")
	public String no;
	
	/**
	 * The lowercase key orderProductInfo reuses OrderEvaluation's field mappings.
	 */
	@SerializedName("orderProductInfo")
	public OrderEvaluation orderEvaluation;
	
	@SerializedName("ProductStockSKU")
	public String sku;
	
	@SerializedName("uid")
	public String uid;
	
	@SerializedName("UploadImageList")
	public List<String> uploadimagelist;
	
	@SerializedName("EvaluateUserId")
	public int userid;
	
	@SerializedName("UserName")
	public String username;
	
}
