/*
 * Gson data holder for one hall entry: each @SerializedName string is the exact JSON key read into
 * the public field beside it, so renaming a field is harmless but changing an annotation string
 * breaks the mapping.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class MyChooseHall {
	@SerializedName("CreateTime")
    public String CreateTime;
	
	@SerializedName("Status")
    public int Status;
	
	@SerializedName("Mobiel")
    public String Mobiel;
	
	@SerializedName("Email")
    public String Email;
	
	@SerializedName("RealName")
    public String RealName;
	
	
	/**
	 * HallID is a long while ID is an int, so only HallID can hold values beyond the int range.
	 */
	@SerializedName("HallID")
    public long HallID;
	@SerializedName("ID")
    public int ID;
	@SerializedName("HallType")
    public int HallType;
	@SerializedName("HallLog")
    public String HallLog;
	@SerializedName("BackgroundImg")
    public String BackgroundImg;
	@SerializedName("HallName")
    public String HallName;
	
	@SerializedName("JoinHallSize")
    public String JoinHallSize;
	@SerializedName("JoinHallType")
    public int JoinHallType;
	@SerializedName("JoinHallImg")
    public String JoinHallImg;
	@SerializedName("JoinHallAddress")
    public String JoinHallAddress;
	
	
	
}
