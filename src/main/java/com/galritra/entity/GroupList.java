/*
 * Parses the contact answer text into the group list and the state; a missing or null data or
 * state leaves that field null.
 */
package com.galritra.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact list answer: the state and the groups with their members.
 */
public class GroupList implements Serializable {
	private static final long serialVersionUID = 1L;

	public GalriTraState mState;
	public List<Group> mGroupList;

	public GroupList() {
	}

	public GroupList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			if (!jsonObject.isNull("data")) {
				JSONArray array = jsonObject.getJSONArray("data");
				mGroupList = new ArrayList<Group>();
				for (int i = 0; i < array.length(); i++) {
					mGroupList.add(new Group(array.getJSONObject(i)));
				}
			}
			if (!jsonObject.isNull("state")) {
				mState = new GalriTraState(jsonObject.getJSONObject("state"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
