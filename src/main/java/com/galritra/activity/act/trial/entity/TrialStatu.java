/*
 * Gson-mapped pair of a numeric status and its list of check records.
 */
package com.galritra.activity.act.trial.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrialStatu {
	@SerializedName("Status")
	public int status;
	@SerializedName("CheckRecord")
	public List<TrialRecord> record;
}
