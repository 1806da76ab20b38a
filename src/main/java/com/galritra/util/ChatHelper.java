/*
 * Adds a chat-list session row for a user or room when none exists, writing through the app's
 * shared database helper.
 */
package com.galritra.util;

import android.database.sqlite.SQLiteDatabase;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.SessionTable;
import com.galritra.entity.Session;
import com.galritra.global.GalriTraCommon;

/**
 * Chat helpers shared by the chat screens.
 */
public class ChatHelper {

	/**
	 * Opens a conversation in the chat list: a session with this user or room, unless one is there.
	 */
	public static void CreatSession(String fromId, int isRoom) {
		SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
		SessionTable table = new SessionTable(db);
		// The lookup is by fromId alone; an existing row is left untouched, including its send
		// time and unread count.
		if (table.query(fromId) != null) {
			return;
		}
		Session session = new Session();
		session.setFromId(fromId);
		session.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
		session.setSendTime(System.currentTimeMillis());
		session.setUnreadNum(0);
		session.setIsRoom(isRoom);
		table.insert(session);
	}
}
