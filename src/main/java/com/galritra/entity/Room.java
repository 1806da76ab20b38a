/*
 * Describes a chat room, filled either by Gson through the SerializedName keys or by the
 * JSONObject constructor, which copies each key only when present and non-null. That constructor
 * also builds a Login for each roomUsers element and marks product rooms.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;
import com.galritra.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Room implements Serializable{
	private static final long serialVersionUID = 156464416456564L;
	
	@SerializedName("roomID")
	public String roomName;
	@SerializedName("isCreator")
	public int isOwner;
	@SerializedName("uid")
	public String creatorUid;
	@SerializedName("roomType")
	public int roomType;
	
	/**
	 * Not set by either parsing route here; it stays 0 until assigned.
	 */
	public long sendTime = 0;
	
	@SerializedName("roomName")
	public String changeName = "";
	
	public int isProduct = 0;	//1：商品
	
	public String productId;
	public String productImg;
	public String showName;
	
	public String loginid;
	public String translatorId; // 翻译id
	public int userType; //对方类型
	public int orderStatu;
	
	@SerializedName("roomUsers")
	public List<Login> userList;
	
	public Room() {
		
	}
	
	public Room(String changeName) {
		this.changeName = changeName;
	}
	
	public Room(JSONObject jsonObject) {
		try {
			if (!jsonObject.isNull("roomID")) {
				roomName = jsonObject.getString("roomID");
			}
			if (!jsonObject.isNull("isCreator")) {
				isOwner = jsonObject.getInt("isCreator");
			}
            if (!jsonObject.isNull("roomName")) {
                changeName = jsonObject.getString("roomName");
            }
            // Applied after roomName, so when both keys are present RoomName wins.
            if(!jsonObject.isNull("RoomName")){
                changeName = jsonObject.getString("RoomName");
            }
			if (!jsonObject.isNull("roomType")) {
				roomType = jsonObject.getInt("roomType");
			}
			
			if (!jsonObject.isNull("productID")) {
				productId = jsonObject.getString("productID");
				// isProduct becomes 1 only for a non-empty productID other than "0"; e.g. "0" or
				// "" leave it at 0, while productId still holds the value.
				if(!StringHelper.isNullOrEmpty(productId) && !productId.equals("0")) {
					isProduct = 1;
				}
					
			}
			
			if (!jsonObject.isNull("uid")) {
				creatorUid = jsonObject.getString("uid");
			}
			if(!jsonObject.isNull("roomUsers")){
				userList = new ArrayList<Login>();
				JSONArray jsonArray = jsonObject.getJSONArray("roomUsers");
				for (int i = 0; i < jsonArray.length(); i++) {
					Object obj = jsonArray.get(i);
					String product = obj.toString();
					// Each element is turned back into text and parsed into a fresh JSONObject
					// before Login reads it.
					JSONObject objJsonObject = new JSONObject(product);
					Login user = new Login(objJsonObject);
					userList.add(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
