/*
 * One named, timed node with an integer Sort, filled by Gson and read through getters and setters
 * that store values unchanged.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelOrderTread {
	@SerializedName("No")
	private String No;
	@SerializedName("NodeName")
	private String NodeName;
	@SerializedName("NodeTime")
	private String NodeTime;
	/**
	 * Sort is passed through as received. Nothing here orders nodes by it.
	 */
	@SerializedName("Sort")
	private int Sort;
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	public String getNodeTime() {
		return NodeTime;
	}
	public void setNodeTime(String nodeTime) {
		NodeTime = nodeTime;
	}
	public String getNodeName() {
		return NodeName;
	}
	public void setNodeName(String nodeName) {
		NodeName = nodeName;
	}
	public int getSort() {
		return Sort;
	}
	public void setSort(int sort) {
		Sort = sort;
	}
	
}
