/*
 * Parses a pushed notification from a JSON string into a message object. The type number decides
 * how the content key is read. Types 81 and 82 carry a JSON array in content, copied element by
 * element into productInfo. Type 71 carries an object whose id becomes content and whose lang
 * replaces the language, with cn turned into zh; any other type keeps content as plain text. The
 * sent key becomes a Login whose uid fills the user ID, and time and roomID are copied as given.
 */
package com.galritra.entity;

import android.util.Log;

import com.galritra.global.GalriTraCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifiyVo extends SNSMessage {
	public static final int STATE_NO_FINISH = 0;
	public static final int STATE_ADDED = 1;
	public static final int STATE_REFUSED = 2;
	public static final int STATE_VIEWED = 3;
	private static final long serialVersionUID = -5731925495114017054L;
	private int type;
	private String content;
	private String sent;
	private long time;
	/**
	 * Starts at 0, the same value as STATE_NO_FINISH.
	 */
	private int processed = 0;
	private Login mUser;
	private String mUserID = "";
	private String mLoginId;
	public String roomID = "";
	public List<String> productInfo = new ArrayList<>();
	/**
	 * Set to the app's current language when the object is built; the parsing constructor
	 * overwrites it only for a type 71 message.
	 */
	public String lan = GalriTraCommon.getLanguage();

	public NotifiyVo() {
		super();
	}

	public String getLan() {
		return lan;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public String getmLoginId() {
		return mLoginId;
	}

	public void setmLoginId(String mLoginId) {
		this.mLoginId = mLoginId;
	}

	public int getProcessed() {
		return processed;
	}

	public void setProcessed(int processed) {
		this.processed = processed;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Login getUser() {
		return mUser;
	}

	public void setUser(Login mUser) {
		this.mUser = mUser;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getSent() {
		return sent;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSent(String sent) {
		this.sent = sent;
	}

	public void setUserId(String userId) {
		mUserID = userId;
	}

	public String getUserId() {
		return mUserID;
	}

	@Override
	public String toString() {
		return "time =" + time + " type=" + type + " processed=" + processed + " mUserId" + mUserID;
	}

	public NotifiyVo(String arg) {

		Log.i("devlog", arg);
		try {
			JSONObject object = new JSONObject(arg);
			// type must be read before content, because the content branch depends on it; if type
			// is absent it stays 0 and content is taken as plain text.
			if (!object.isNull("type")) {
				type = object.getInt("type");
			}
			if (!object.isNull("content")) {
				if (type == 81 || type == 82) {
					content = object.getString("content");
					// content keeps the raw array text while productInfo receives each element as
					// a string. If the text is not a valid array, the JSONException ends parsing
					// here.
					JSONArray array = new JSONArray(content);
					for(int i=0; i<array.length();i++)
					{
						productInfo.add(array.optString(i));
					}
				}else if(type == 71){
					JSONObject json = new JSONObject(object.getString("content"));
					// getString throws when lang or id is missing, and the catch below then leaves
					// time, sent and roomID unread as well.
					lan = json.getString("lang");
					content = json.getString("id");
					if("cn".equals(lan))
					{
						lan="zh";
					}
				} else {
					content = object.getString("content");
				}		
			}
			if (!object.isNull("time")) {
				time = object.getLong("time");
			}
			if (!object.isNull("sent")) {

				mUser = new Login(object.getJSONObject("sent"));
				// The user ID comes from the parsed sender, so it stays at its empty default when
				// sent is absent.
				mUserID = mUser.uid;
			}
			if (!object.isNull("roomID")) {
				roomID = object.getString("roomID");
			}
		} catch (JSONException e) {
			// Parsing stops at the first JSON error: fields read before it keep their values and
			// the rest keep their defaults.
			e.printStackTrace();
		}

	}
}
