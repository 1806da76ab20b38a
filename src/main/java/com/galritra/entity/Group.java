/*
 * Parses one team object: id and teamName through optInt and optString, then each userList entry
 * into a Login stamped with this group's id and name, so a member taken out of the list still
 * knows its group.
 */
package com.galritra.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact group (team) with its members; id 0 is "no group".
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String teamName;
	public List<Login> mUserList;
	/** Collapsed in a list, or ticked in a picker. */
	public boolean isCheck;

	public Group() {
	}

	public Group(JSONObject json) throws JSONException {
		id = json.optInt("id");
		teamName = json.optString("teamName");
		// A missing or null userList leaves mUserList null, not empty, so callers must check for
		// null.
		if (!json.isNull("userList")) {
			JSONArray array = json.getJSONArray("userList");
			mUserList = new ArrayList<Login>();
			for (int i = 0; i < array.length(); i++) {
				Login login = new Login(array.getJSONObject(i));
				login.groupId = id;
				login.groupName = teamName;
				mUserList.add(login);
			}
		}
	}
}
