/*
 * Gson wrapper whose HallList key yields the list of HallEntity items.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HallListEntity {
	@SerializedName("HallList")
    public List<HallEntity> HallList;
}
