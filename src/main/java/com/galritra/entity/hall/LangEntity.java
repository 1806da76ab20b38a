/*
 * Gson-mapped text block tagged with a language type, one per entry in HallShopEntity.lang.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

public class LangEntity {
//	id
	@SerializedName("ID")
	public int iD;
//	类型  Chinese English
	@SerializedName("Type")
	public String type;
//	内容
	@SerializedName("Content")
	public String content;
	
}
