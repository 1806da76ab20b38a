/*
 * Gson target holding a hall id that stays null when absent, and a boolean flag.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class TrendHall {
	@SerializedName("Hallid")
	public Long hallid;
	@SerializedName("Isfrend")
    public boolean isfrend;
}
