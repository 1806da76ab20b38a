/*
 * Shop record that Gson fills from the annotated keys, with getters, setters and a category list.
 * It can also be written with Java serialization.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.Category;

import java.io.Serializable;
import java.util.List;

public class ChannelShop implements Serializable{

	/**
	 * A fixed version number, so class changes that keep serialization compatible can still read
	 * earlier streams.
	 */
	private static final long serialVersionUID = 1L;

	
	
	
	public String getFirstImg() {
		return FirstImg;
	}

	public void setFirstImg(String firstImg) {
		FirstImg = firstImg;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public List<Category> getCateList() {
		return CateList;
	}
	public void setCateList(List<Category> cateList) {
		CateList = cateList;
	}
	@SerializedName("FirstImg")
	private String FirstImg;
	@SerializedName("ID")
	private String ID;
	@SerializedName("Name")
	private String Name;
	@SerializedName("Content")
	private String Content;
	/**
	 * Serializing an instance also writes each Category in this list, so each of them must itself
	 * be Serializable.
	 */
	@SerializedName("CateList")
	private List<Category> CateList;
	

	
}
