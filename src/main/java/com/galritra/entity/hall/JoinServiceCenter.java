/*
 * Serializable service-center option mapping a country name and code plus a hall ID and name from
 * Gson keys.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JoinServiceCenter implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("CountryName")
	public String countryName;
	@SerializedName("CountryCode")
	public String countryCode;
	/**
	 * Boxed Long, so it is null, not 0, when HallID is missing.
	 */
	@SerializedName("HallID")
	public Long id;
	@SerializedName("HallName")
	public String name;
}
