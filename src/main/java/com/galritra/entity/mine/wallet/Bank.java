/*
 * Serializable Gson-mapped bank entry holding the Name and Code keys as strings.
 */
package com.galritra.entity.mine.wallet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bank implements Serializable{

	@SerializedName("Name")
	public String name;

	@SerializedName("Code")
	public String code;
}
