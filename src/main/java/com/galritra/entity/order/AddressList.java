/*
 * One JSON page of addresses: DataList holds this page's entries, alongside the total count, page
 * index and page size.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressList {

	@SerializedName("DataCount")
	public int dataCount;

	@SerializedName("DataList")
	public List<Address> dataList;

	@SerializedName("PageIndex")
	public int pageIndex;

	@SerializedName("PageSize")
	public int pageSize;
	
}
