/*
 * Gson-mapped record of one product trial: product name, SKU, id and image, creation time, a
 * numeric status and its display text.
 */
package com.galritra.activity.act.trial.entity;

import com.google.gson.annotations.SerializedName;

public class TrialProductRecord {
	@SerializedName("ShowStatus")
	public String showStatus;
	@SerializedName("Status")
	public int status;
	@SerializedName("ProductName")
	public String productName;
	@SerializedName("SKU")
	public String sku;
	@SerializedName("ProductID")
	public String productId;
	@SerializedName("ProductImg")
	public String productImg;
	@SerializedName("CreateTime")
	public String createTime;
}
