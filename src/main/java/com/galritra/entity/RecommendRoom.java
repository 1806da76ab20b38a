/*
 * Parses a recommended room from JSON text into public fields, copying scalar keys only when
 * present and non-null, and turns the userfaces and partyimgs arrays into string lists. A
 * JSONException is printed and stops parsing, keeping the fields already set.
 */
package com.galritra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRoom implements Serializable {
	public String createuserid;
	public String createtime;
	public int roomid;
	public String roomcode;
	public String roomname;
	public int usercount;
	public int maxcount;
	public String sign;
	public int sort;
	/**
	 * Not read from JSON; only setPagecount changes it, so it is 0 until a caller sets it.
	 */
	public int pagecount;
	/**
	 * Stays null, not empty, when userfaces is absent or null; partyimgs follows the same rule.
	 */
	public List<String> userfaces;
	public List<String> partyimgs;

	public RecommendRoom(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if (!jsonObject.isNull("roomid")) {
				roomid= jsonObject.getInt("roomid");
			}
			
			if (!jsonObject.isNull("roomcode")) {
				roomcode= jsonObject.getString("roomcode");
			}
			
			if (!jsonObject.isNull("roomname")) {
				roomname= jsonObject.getString("roomname");
			}
			
			if (!jsonObject.isNull("usercount")) {
				usercount= jsonObject.getInt("usercount");
			}
			
			if (!jsonObject.isNull("maxcount")) {
				maxcount= jsonObject.getInt("maxcount");
			}
			
			if (!jsonObject.isNull("sign")) {
				sign= jsonObject.getString("sign");
			}
			
			if (!jsonObject.isNull("sort")) {
				sort= jsonObject.getInt("sort");
			}
			if (!jsonObject.isNull("createuserid")) {
				createuserid= jsonObject.getString("createuserid");
			}
			if (!jsonObject.isNull("createtime")) {
				createtime= jsonObject.getString("createtime");
			}

			if (!jsonObject.isNull("userfaces")) {
				userfaces = new ArrayList<>();
				JSONArray userFacesJson = jsonObject.optJSONArray("userfaces");
				for (int i = 0; i < userFacesJson.length(); i++) {
					Object userFaceJson = userFacesJson.get(i);
					// Each element is stored through toString, so string items are kept as they
					// are and object items become their JSON text.
					userfaces.add(userFaceJson.toString());
				}
			}

			if (!jsonObject.isNull("partyimgs")) {
				partyimgs = new ArrayList<>();
				JSONArray partyimgsJson = jsonObject.optJSONArray("partyimgs");
				for (int i = 0; i < partyimgsJson.length(); i++) {
					Object partyimgJson = partyimgsJson.get(i);
					partyimgs.add(partyimgJson.toString());
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
}
