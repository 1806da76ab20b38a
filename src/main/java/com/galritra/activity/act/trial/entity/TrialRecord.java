/*
 * Gson-mapped entry of the check history that TrialStatuActivity fetches for status 3: status
 * code, display text, reason and creation time.
 */
package com.galritra.activity.act.trial.entity;

import com.google.gson.annotations.SerializedName;

public class TrialRecord {
	@SerializedName("Status")
	public int status;
	@SerializedName("Reason")
	public String reason;
	@SerializedName("ShowStatus")
	public String showStatus;
	@SerializedName("CreateTime")
	public String createTime;

}
