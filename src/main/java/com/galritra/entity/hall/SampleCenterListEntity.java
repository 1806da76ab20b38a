/*
 * Gson wrapper whose SampleCenterList key yields the SampleCenterEntity list.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SampleCenterListEntity {
	@SerializedName("SampleCenterList")
    public List<SampleCenterEntity> SampleCenterList;
}
