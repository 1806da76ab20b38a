/*
 * Serializable code and name pair that Gson fills from the Code and Name keys.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Unit implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("Code")
	public String code;//code
	
	@SerializedName("Name")
	public String name;//名称
}
