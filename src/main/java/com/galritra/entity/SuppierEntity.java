/*
 * Gson target for a response whose "SuppierLists" array becomes a list of Suppier items, each
 * filled from the ID, FaceImage, SupplierName and Address keys.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuppierEntity {
	@SerializedName("SuppierLists")
	public List<Suppier> SuppierLists;
	
   public class Suppier{
		@SerializedName("ID")
		public int iD;
		
		@SerializedName("FaceImage")
		public String faceImage;
		
		@SerializedName("SupplierName")
		public String supplierName;
		
		@SerializedName("Address")
		public String address;
	}

}
