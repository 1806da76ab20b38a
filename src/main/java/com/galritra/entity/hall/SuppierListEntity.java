/*
 * Gson-mapped supplier entry with face image, ID and name, held in HallShopEntity.suppierList.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

public class SuppierListEntity {
	@SerializedName("FaceImage")
    public String faceImage;
	@SerializedName("ID")
	public int iD;
	@SerializedName("SupplierName")
	public String SupplierName;
}
