/*
 * Gson-mapped account manager profile. MyAgentActivity shows its name, area, item, phone, email
 * and content, and uses uid to open a chat.
 */
package com.galritra.activity.agent;

import com.google.gson.annotations.SerializedName;

public class Agent {
	@SerializedName("UserName")
	public String name;
	@SerializedName("ServiceArea")
	public String area;
	@SerializedName("ServiceItem")
	public String item;
	@SerializedName("Mobile")
	public String tel;
	@SerializedName("Email")
	public String email;
	@SerializedName("ServiceContent")
	public String content;
	@SerializedName("HeadImg")
	public String img;
	@SerializedName("Uid")
	public String uid;
}
