/*
 * Review payload for one stock SKU; lacking @SerializedName, Gson keys its JSON by these
 * capitalized field names.
 */
package com.galritra.entity.order;

public class CommitEvaluation {

	public String ProductStockSKU;
	public int Level;
	public String Content;
	public String Image;
	
	
	public CommitEvaluation(String productStockSKU,int level,String content,String image){
		this.ProductStockSKU = productStockSKU;
		this.Level = level;
		this.Content = content;
		this.Image = image;
	}
	
}
