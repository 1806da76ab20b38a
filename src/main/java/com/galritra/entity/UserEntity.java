/*
 * Gson target for user fields; UserID and Uid arrive as strings, and Score is an int that stays 0
 * when absent.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class UserEntity {
	@SerializedName("passWord")
	public String passWord;
	
	@SerializedName("Score")
	public int Score;
	
	@SerializedName("UserID")
	public String userID;
	
	@SerializedName("userName")
	public String userName;
	
	@SerializedName("Uid")
	public String uid;
	
	
	
}
