package com.galritra.action;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.SessionTable;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.Session;
import com.galritra.global.GalriTraCommon;
import com.galritra.service.XmppManager;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches messages missed since the last receive time of each room, stores them, and either
 * resumes XMPP tasks or starts a reconnect.
 */
public class GetRoomMessage implements Runnable {

	private XmppManager xmppManager;

	public GetRoomMessage(XmppManager xmppManager) {
		super();
		this.xmppManager = xmppManager;
	}

	public void doGet() {
		try {
			SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance())
					.getWritableDatabase();
			MessageTable messageTable = new MessageTable(db);
			SessionTable table = new SessionTable(db);
			Map<String, Long> messageDates = messageTable
					.queryLastReceveRooms();
			// One "now" value is stored as the fetch time and used as every room's End. Example:
			// Begin 1000 and now 5000 requests the range 1000–5000.
			Long messageDate = System.currentTimeMillis();
			GalriTraCommon.setGetMsgTime(messageDate);
			JSONArray jsonArray = new JSONArray();
			// With no stored rooms an empty array is still sent.
			if (messageDates != null) {
				for (String key : messageDates.keySet()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("RoomID", key);
					jsonObject.put("Begin", messageDates.get(key));
					jsonObject.put("End", messageDate);
					jsonArray.put(jsonObject);
				}
			}
			String resultData = GalriTraCommon.getGalriTraInfo().GetLogByRooms(
					GalriTraCommon.getUid(StringsApp.getInstance()),
					jsonArray.toString());
			if (!StringHelper.isNullOrEmpty(resultData)) {
				JSONObject resultObject = new JSONObject(resultData);
				GalriTraState state = new GalriTraState(
						resultObject.getJSONObject("state"));
				if (state.code == 0) {
					JSONArray result = resultObject.getJSONArray("data");
					List<MessageInfo> allMessageList = new ArrayList<MessageInfo>();
					for (int i = 0; i < result.length(); i++) {
						JSONArray arr = result.getJSONObject(i).getJSONArray(
								"Contents");
						List<MessageInfo> messages = new ArrayList<MessageInfo>();
						if (arr.length() > 0) {
							String roomId = result.getJSONObject(i).getString(
									"RoomID");
							Session session = table.query(roomId);
							for (int j = 0; j < arr.length(); j++) {
								MessageInfo info = new MessageInfo(arr.get(j)
										.toString(), null);
								info.setSendState(1);
								try {
									// mark text/image messages from others in another language for translation
									if (info.getType() == 3
											|| info.getType() == 2) {
										if (!StringHelper
												.isNullOrEmpty(info.lan)) {
											if (!info.lan.equals(GalriTraCommon
													.getTranslationLanguage())) {
												if (!info.fromId
														.equals(GalriTraCommon
																.getUid(StringsApp
																		.getInstance()))) {
													info.setIstranslat(2);
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("GetRoomMessage  3",
											" " + e.toString());
								}

								messages.add(info);
								if (session != null
										&& !info.fromId.equals(GalriTraCommon
												.getUid(StringsApp
														.getInstance()))) {
									// Counts one unread message per message from someone else on
									// an existing session.
									session.setUnreadNum(session.getUnreadNum() + 1);
								}
							}
							if (session == null) {
								session = new Session();
								session.setSendTime(System.currentTimeMillis());
								session.setFromId(roomId);
								session.setLoginId(GalriTraCommon
										.getUid(StringsApp.getInstance()));
								// A new session counts every fetched message as unread, including
								// the user's own.
								session.setUnreadNum(arr.length());
								session.setIsRoom(1);
								table.insert(session);
							} else {
								if (messages.size() > 0) {
									// The session time comes from the last message in server
									// order.
									session.setSendTime(messages.get(
											messages.size() - 1).sendTime);
								}
								if (session.getUnreadNum() > 0) {
									// This subtracts one from the count just incremented, so N
									// messages from others add N-1. It never goes below zero.
									session.setUnreadNum(session.getUnreadNum() - 1);
								}
								table.update(session);
							}
							allMessageList.addAll(messages);
						}

					}
					// The session-count broadcast is sent only when something was inserted.
					if (allMessageList.size() > 0) {
						messageTable.insert(allMessageList);
						StringsApp
								.getInstance()
								.sendBroadcast(
										new Intent(
												"com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
					}
					Log.e("inred", "getMessage end=" + System.currentTimeMillis());
					xmppManager.runTask();
				} else {
					// A non-zero state triggers a reconnect instead of runTask. An empty reply
					// does neither.
					Log.e("GetRoomMessageTask :", resultObject.getJSONObject("state").toString());
					xmppManager.startReconnectionThread();
				}
			}
		} catch (Exception e) {
			Log.e("GetRoomMessageTask :", "Exception=" + e.toString());
			xmppManager.startReconnectionThread();
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		doGet();
	}
}
