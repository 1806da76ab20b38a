/*
 * Gson fills each field from the JSON key named in its annotation. The fixed serialVersionUID
 * keeps serialized instances readable after compatible changes to the class.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A hall that a store can join, as the hall lists return it; passed between the join screens as an
 * extra.
 */
public class ChooseHall implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("HallID")
	public long HallID;
	@SerializedName("HallName")
	public String HallName;
	@SerializedName("HallLog")
	public String HallLog;
	@SerializedName("HallType")
	public int HallType;
	@SerializedName("CountyName")
	public String CountyName;
	@SerializedName("JoinHallType")
	public int JoinHallType;
	@SerializedName("Status")
	public int Status;
}
