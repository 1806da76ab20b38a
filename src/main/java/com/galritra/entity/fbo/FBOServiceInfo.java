/*
 * Serializable operator name and ID filled by Gson; the boxed Long id stays null when ID is
 * absent.
 */
package com.galritra.entity.fbo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FBOServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("Name")
	public String name;//运营商名称
	
	@SerializedName("ID")
	public Long id;
}
