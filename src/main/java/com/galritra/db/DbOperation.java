/*
 * Moves app entities between Java objects and the rows of the camera, group, message,
 * notification, room, room-member, session and user tables, in a SQLiteDatabase that each caller
 * passes in. Writers copy entity fields into ContentValues or bound statements. Readers look up
 * column indexes once and map each cursor row into a new entity. Several insert methods first
 * delete the row with the same key, so repeating an insert replaces the row rather than adding a
 * second one. After most message, notification and session writes, the matching table class's
 * tableObservable is marked changed and notified, with either the changed entity or no argument
 * after bulk work.
 */
package com.galritra.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.entity.CameraInfo;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.Room;
import com.galritra.entity.RoomUserTableEntitiy;
import com.galritra.entity.Session;
import com.galritra.entity.UserGroupIdEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Static data-access helpers over one SQLiteDatabase. Every public method is synchronized on the
 * class, so calls from different threads run one at a time. Most tables are scoped per account:
 * rows carry the current login uid from GalriTraCommon.getUid, and reads and writes filter on it.
 */
public class DbOperation {
	// -------------------camera---------------
	public synchronized static void insert_CameraTable(List<CameraInfo> cameraInfos,
			SQLiteDatabase databese) {
		// Loops over a copy of the caller's list, so the caller's collection is only read once. No
		// transaction wraps the loop, so each camera commits on its own, and an uncaught error
		// part way leaves the earlier cameras stored.
		List<CameraInfo> temp = new ArrayList<CameraInfo>();
		temp.addAll(cameraInfos);
		for (CameraInfo c : temp) {
			// A camera with a null or empty key is skipped and no row is written for it, since Key
			// is the only column delete_CameraTable matches on.
			if (c.getKey() == null || c.getKey().equals("")) {
				continue;
			}
			ContentValues values = new ContentValues();
			// Id is a fresh random UUID on every insert, so it does not stay the same when the
			// same camera is saved again. Lookups in this class go by Key and HallId instead.
			values.put("Id", UUID.randomUUID().toString());
			values.put("Account", c.getUserName());
			values.put("Key", c.getKey());
			values.put("HallId", c.getHallId());
			// Removing any row with this Key first turns the insert into a replace. The delete
			// matches Key only, not Account or HallId, so saving key K for hall 2 removes the row
			// that put K in hall 1.
			delete_CameraTable(c, databese);
			try {
				// A constraint violation is printed and the loop moves on to the next camera.
				// Other SQLException types are not caught here and end the loop.
				databese.insertOrThrow("CameraTable", null, values);
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}
	}

	public synchronized static void delete_CameraTable(CameraInfo camera,
			SQLiteDatabase databese) {
		// Only null returns early. An empty key goes through and deletes the rows whose Key is the
		// empty string.
		if (camera.getKey() == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("Key");
		buffer.append("=?");
		// There is no account condition here, so the row is removed whichever Account stored it.
		databese.delete("CameraTable", buffer.toString(), whereArgs(camera.getKey()));
	}

	/**
	 * Returns an empty list when rawQuery gives no cursor, null when no row has this hall, and the
	 * filled list otherwise. If a read throws, the catch falls through and the cameras mapped so
	 * far are returned.
	 */
	public synchronized static List<CameraInfo> queryList_CameraTable(
			int hallId, SQLiteDatabase database) {
		Cursor cursor = null;
		List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
		try {
			// hallId is an int, so concatenating it gives only digits, e.g. HallId=7. This query
			// has no login uid condition.
			String sql = "SELECT * FROM CameraTable WHERE HallId=" + hallId;
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return cameraInfos;
			}
			if (cursor.moveToFirst()) {
				cursor.getColumnIndex("Id");
				int userNameColumn = cursor.getColumnIndex("Account");
				int keyColumn = cursor.getColumnIndex("Key");
				int userNameHallId = cursor.getColumnIndex("HallId");
				do {
					CameraInfo cameraInfo = new CameraInfo();
					cameraInfo.UserName = cursor.getString(userNameColumn);
					cameraInfo.PassWord = "admin";
					cameraInfo.Key = cursor.getString(keyColumn);
					cameraInfo.HallId = cursor.getInt(userNameHallId);

					cameraInfos.add(cameraInfo);
				} while (cursor.moveToNext());
			} else {
				// Callers must check for null as well as for an empty list.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return cameraInfos;
	}

	// -------------------Group---------------
	public synchronized static void insert_GroupTable(List<Group> groups,
			SQLiteDatabase databese) {
		List<Group> temp = new ArrayList<Group>();
		temp.addAll(groups);
		for (Group g : temp) {
			ContentValues values = new ContentValues();
			values.put("groupId", g.id);
			// loginId ties the group to the current account. delete_GroupTable and the group
			// queries filter on the same value, so a group saved under one account is invisible to
			// another.
			values.put("loginId",
					GalriTraCommon.getUid(StringsApp.getInstance()));
			values.put("groupname", g.teamName);
			// Members are written through the UserTable helper under g.id before the group row
			// itself. A null or empty member list leaves the stored members of that group as they
			// are.
			if (g.mUserList != null && g.mUserList.size() != 0) {
				UserTable userTable = new UserTable(databese);
				userTable.insert(g.mUserList, g.id);
			}
			// Deleting the old row for this groupId and account first makes the insert a replace,
			// so saving group 3 twice leaves one row for 3.
			delete_GroupTable(g.id, databese);
			try {
				// A constraint failure is printed and the next group is still processed.
				databese.insertOrThrow("GroupTable", null, values);
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Single-group form of the list insert above. Returns true only when the group row was
	 * inserted. The member write and the delete of the old row have already run even when false
	 * comes back.
	 */
	public synchronized static boolean insert_GroupTable(Group g,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("groupId", g.id);
		values.put("loginId",
				GalriTraCommon.getUid(StringsApp.getInstance()));
		values.put("groupname", g.teamName);
		if (g.mUserList != null && g.mUserList.size() != 0) {
			UserTable userTable = new UserTable(databese);
			userTable.insert(g.mUserList, g.id);
		}
		delete_GroupTable(g.id, databese);
		try {
			databese.insertOrThrow("GroupTable", null, values);
			return true;
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Renames a stored group and, when a member list is given, writes the members too. groupId and
	 * loginId stay as they are.
	 */
	public synchronized static boolean update_GroupTable(Group g,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("groupname", g.teamName);
		if (g.mUserList != null && g.mUserList.size() != 0) {
			UserTable userTable = new UserTable(databese);
			userTable.insert(g.mUserList, g.id);
		}
		try {
			// The true returned below means no constraint exception occurred, not that a row
			// matched. The update count is discarded, so a group that does not exist also yields
			// true.
			databese.update("GroupTable", values,
					"groupId = '" + g.id + "' AND loginId='"
							+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'", null);
			return true;
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true once the delete has run, even if no row matched, and false only when an
	 * exception is thrown. Member rows in UserTable are not touched.
	 */
	public synchronized static boolean delete_GroupTable(int groupId,
			SQLiteDatabase database) {
		try {
			database.delete("GroupTable",
					"groupId = " + groupId + " AND loginId='"
							+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'", null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes every group of the current account, including group -1, which the list query hides.
	 */
	public synchronized static boolean deleteAll_GroupTable(SQLiteDatabase database) {
		try {
			database.delete("GroupTable",
					"loginId='" + GalriTraCommon.getUid(StringsApp.getInstance()) + "'", null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the first group row with this id for the current account and attaches its members
	 * through UserTable. Returns null when there is no such row or any step throws.
	 */
	public synchronized static Group query_GroupTable(int groupId, SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM GroupTable WHERE groupId = "
					+ groupId + " AND loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'";
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int groupIdColumn = cursor.getColumnIndex("groupId");
				int groupNameColumn = cursor.getColumnIndex("groupname");
				Group g = new Group();
				g.id = cursor.getInt(groupIdColumn);
				g.teamName = cursor.getString(groupNameColumn);
				UserTable userTable = new UserTable(database);
				// The second argument to UserTable.queryList is the group name for ids of 0 and
				// above and the empty string for negative ids. For group -1 it is "".
				String filterValue = "";
				if (g.id >= 0) {
					filterValue = g.teamName;
				}
				g.mUserList = userTable.queryList(g.id, filterValue);
				return g;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Loads every group of the current account except groupId -1, each with its member list, so
	 * one extra member query runs per group.
	 */
	public synchronized static List<Group> query_GroupTable(SQLiteDatabase database) {
		Cursor cursor = null;
		List<Group> groups = new ArrayList<Group>();
		try {
			String sql = "SELECT * FROM GroupTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' And groupId not in ( -1 ) ";
			Log.e("query", sql);
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return groups;
			}
			if (cursor.moveToFirst()) {
				int groupIdColumn = cursor.getColumnIndex("groupId");
				int groupNameColumn = cursor.getColumnIndex("groupname");
				do {
					Group g = new Group();
					g.id = cursor.getInt(groupIdColumn);
					g.teamName = cursor.getString(groupNameColumn);
					UserTable userTable = new UserTable(database);
					// Here the group name is passed to queryList for every id.
					// query_GroupTable(int) passes the empty string for negative ids instead.
					g.mUserList = userTable.queryList(g.id, g.teamName);
					groups.add(g);
				} while (cursor.moveToNext());
			} else {
				// No matching group yields null rather than an empty list, while a missing cursor
				// yields the empty list.
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * Returns the groups with groupId >= start in ascending id order, with no member lists loaded.
	 * With start 0 a group -1 is left out, and with start -1 it comes first.
	 */
	public synchronized static List<Group> queryGroup_GroupTable(int start,
			SQLiteDatabase database) {
		Cursor cursor = null;
		List<Group> groups = new ArrayList<Group>();
		try {
			String sql = "SELECT * FROM GroupTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + "' AND groupId>="
					+ start + " ORDER BY groupId";
			Log.e("query", sql);
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return groups;
			}
			if (cursor.moveToFirst()) {
				int groupIdColumn = cursor.getColumnIndex("groupId");
				int groupNameColumn = cursor.getColumnIndex("groupname");
				do {
					Group g = new Group();
					g.id = cursor.getInt(groupIdColumn);
					g.teamName = cursor.getString(groupNameColumn);
					groups.add(g);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * Inserts a batch of messages in one transaction, so the rows are committed together instead
	 * of one commit per row.
	 */
	public synchronized static void insert_MessageTable(final List<MessageInfo> messageInfos,
			SQLiteDatabase databese) {
		List<MessageInfo> temp = new ArrayList<MessageInfo>();
		temp.addAll(messageInfos);
		// Constraint failures inside the loop are caught per row, so the transaction is still
		// marked successful and every other row commits.
		databese.beginTransaction();
		for (MessageInfo m : temp) {
			ContentValues values = new ContentValues();
			values.put("fromId", m.fromId);
			values.put("loginId",
					GalriTraCommon.getUid(StringsApp.getInstance()));
			values.put("toId", m.toId);
			values.put("sessionId", m.sessionId);
			values.put("content", m.content);
			values.put("pullTime", m.pullTime);
			values.put("sendTime", m.sendTime);
			values.put("voiceTime", m.voiceTime);
			values.put("readState", m.readState);
			values.put("sendState", m.sendState);
			values.put("type", m.type);
			values.put("isRoom", m.isRoom);
			values.put("rawPacketId", m.rawPacketId);
			values.put("istranslat", m.istranslat);
			values.put("content_trans", m.content_trans);
			values.put("voice_text", m.voice_text);
			values.put("voice_text_trans", m.voice_text_trans);
			values.put("lan", m.lan);
			try {
				databese.insertOrThrow("MessageTable", null, values);
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}
		databese.setTransactionSuccessful();
		databese.endTransaction();
		// Observers hear about the batch once, with no argument, whenever the input was non-empty,
		// even if every row failed its insert. An empty list triggers no notification.
		if (temp.size() > 0) {
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers();
		}
	}

	/**
	 * Inserts one message with no check for an existing copy. The query_MessageTable overload
	 * taking fromId, toId, loginId and sendTime can tell whether it is already stored. Observers
	 * receive the message itself, and only when the insert succeeded.
	 */
	public synchronized static void insert_MessageTable(MessageInfo message, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("fromId", message.fromId);
		values.put("loginId",
				GalriTraCommon.getUid(StringsApp.getInstance()));
		values.put("toId", message.toId);
		values.put("sessionId", message.sessionId);
		values.put("content", message.content);
		values.put("pullTime", message.pullTime);
		values.put("sendTime", message.sendTime);
		values.put("voiceTime", message.voiceTime);
		values.put("readState", message.readState);
		values.put("sendState", message.sendState);
		values.put("type", message.type);
		values.put("isRoom", message.isRoom);
		values.put("rawPacketId", message.rawPacketId);
		values.put("istranslat", message.istranslat);
		values.put("content_trans", message.content_trans);
		values.put("voice_text", message.voice_text);
		values.put("voice_text_trans", message.voice_text_trans);
		values.put("lan", message.lan);
		try {
			databese.insertOrThrow("MessageTable", null, values);
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(message);
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A message is identified by fromId, toId, sendTime and the current account together, and
	 * every row matching all four is deleted.
	 */
	public synchronized static void delete_MessageTable(
			MessageInfo msg, SQLiteDatabase databese) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("fromId");
		buffer.append(" = ?");
		buffer.append(" AND ").append("toId");
		buffer.append("=?");
		buffer.append(" AND ").append("sendTime");
		// sendTime is appended as a number literal. The three ids go through bound arguments, in
		// the same order as their placeholders.
		buffer.append("=").append(msg.sendTime);
		buffer.append(" AND ").append("loginId");
		buffer.append("=?");
		// The delete is not wrapped in try, so a database error reaches the caller. Observers are
		// notified with msg even when no row matched.
		databese.delete("MessageTable", buffer.toString(),
				whereArgs(msg.fromId, msg.toId, GalriTraCommon.getUid(StringsApp.getInstance())));
		MessageTable.tableObservable.setObservableChanged();
		MessageTable.tableObservable.notifyObservers(msg);
	}

	/**
	 * Clears one conversation for the current account. Returns true once the delete has run,
	 * whatever number of rows it removed. Unlike the MessageInfo overload, it does not notify
	 * MessageTable observers.
	 */
	public synchronized static boolean delete_MessageTable(
			String fromId, int isRoom, SQLiteDatabase database) {
		StringBuffer buffer = new StringBuffer();
		String loginId = GalriTraCommon.getUid(StringsApp.getInstance());
		String[] args;
		// isRoom 1 selects room messages by toId alone. Any other value takes the second branch,
		// which deletes every row whose fromId or toId equals the id. Neither branch filters on
		// the isRoom column. For id u7 the second branch binds [u7, u7, uid].
		if (isRoom == 1) {
			buffer.append("toId");
			buffer.append("=?");
			args = whereArgs(fromId, loginId);
		} else {
			buffer.append("(fromId");
			buffer.append("=? or ");
			buffer.append("toId");
			buffer.append("=?)");
			args = whereArgs(fromId, fromId, loginId);
		}
		buffer.append(" AND ").append("loginId");
		buffer.append("=?");
		try {
			database.delete("MessageTable", buffer.toString(), args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * msgType 8002 writes readState and 8001 writes sendState. For any other type the ContentValues
	 * stay empty, and SQLiteDatabase.update throws IllegalArgumentException on empty values. That
	 * exception is not caught here.
	 */
	public synchronized static boolean update_MessageTable(final MessageInfo messageInfo,
			final int msgType, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		if (8002 == msgType) {
			values.put("readState", messageInfo.readState);
		} else if (8001 == msgType) {
			values.put("sendState", messageInfo.sendState);
		}
		// isOk becomes false only for a constraint exception. An update that matches no row still
		// returns true.
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			// The row key is fromId, toId, sendTime and the account uid, the same key
			// delete_MessageTable(MessageInfo, ...) uses.
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			// Observers are notified with the message after every completed update, whether or not
			// a row changed.
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Writes only sendState for the message keyed by fromId, toId, sendTime and account. This is
	 * what update_MessageTable does for msgType 8001, without that method's empty-values case.
	 */
	public synchronized static boolean updataSendStatus_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("sendState", messageInfo.sendState);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 更新message的已读状态
	 */
	public synchronized static boolean updataReadStatus_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase databese) {
		// Writes only readState, like update_MessageTable's 8002 path. Returns false only on a
		// constraint exception.
		ContentValues values = new ContentValues();
		values.put("readState", messageInfo.readState);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));

			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Replaces the content column of one stored message. The other columns, including
	 * content_trans, keep their values.
	 */
	public synchronized static boolean updataContent_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("content", messageInfo.content);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");

			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);

		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Writes only content_trans. The row is found by the same four-part key, and observers receive
	 * messageInfo afterwards.
	 */
	public synchronized static boolean updataContent_tranlate_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("content_trans", messageInfo.content_trans);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Writes only voice_text. voice_text_trans and content_trans stay as stored.
	 */
	public synchronized static boolean updataVoice_text_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("voice_text", messageInfo.voice_text);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Writes only voice_text_trans. updataVoice_trans_MessageTable below writes this column
	 * together with voice_text and content_trans in one statement.
	 */
	public synchronized static boolean updataVoice_text_trans_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("voice_text_trans", messageInfo.voice_text_trans);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Writes voice_text, voice_text_trans and content_trans in a single update, so the three
	 * values change together. A null field in messageInfo is stored as NULL.
	 */
	public synchronized static boolean updataVoice_trans_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("voice_text_trans", messageInfo.voice_text_trans);
		values.put("voice_text", messageInfo.voice_text);
		values.put("content_trans", messageInfo.content_trans);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			databese.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Writes only the istranslat flag of one message. Returns true unless a constraint exception
	 * is raised.
	 */
	public synchronized static boolean updataIstranlate_MessageTable(
			final MessageInfo messageInfo, SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("istranslat", messageInfo.istranslat);
		boolean isOk = true;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("fromId = ?");
			buffer.append(" AND toId=?");
			buffer.append(" AND sendTime=").append(messageInfo.sendTime);
			buffer.append(" AND loginId=?");
			database.update("MessageTable", values, buffer.toString(),
					whereArgs(messageInfo.getFromId(), messageInfo.getToId(),
							GalriTraCommon.getUid(StringsApp.getInstance())));
			MessageTable.tableObservable.setObservableChanged();
			MessageTable.tableObservable.notifyObservers(messageInfo);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 查询message列表，每页20条
	 */
	public synchronized static List<MessageInfo> query_MessageTable(String fromId,
			int nowpage, int isRoom, SQLiteDatabase databese) {
		// The offset is nowpage * 20, so page 0 reads LIMIT 0,20 and page 2 reads LIMIT 40,20, the
		// 41st to 60th newest messages by sendTime. Returns null when the page is empty or a read
		// fails.
		ArrayList<MessageInfo> entities = new ArrayList<MessageInfo>();
		Cursor cursor = null;
		try {
			String sql = "";
			String loginId = GalriTraCommon.getUid(StringsApp.getInstance());
			String[] args;
			// isRoom 0 takes the query over both directions with the id. Any other value takes the
			// room query, which matches toId and requires isRoom=1. A message whose rawPacketId
			// appears as the content of any row of type '15' is left out, and that subquery has no
			// account condition.
			if (isRoom == 0) {
				sql = "SELECT rowid, * FROM MessageTable WHERE (fromId=?"
						+ " or toId=?"
						+ ") AND loginId=?"
						+ " AND isRoom=0 AND rawPacketId not in (  SELECT content  FROM  MessageTable WHERE type ='15') ORDER BY sendTime DESC LIMIT "
						+ nowpage * 20 + ",20";
				args = whereArgs(fromId, fromId, loginId);
			} else {
				sql = "SELECT rowid, * FROM MessageTable WHERE toId=?"
						+ " AND loginId=?"
						+ " AND isRoom=1 AND rawPacketId not in (  SELECT content  FROM  MessageTable WHERE type ='15') ORDER BY sendTime DESC LIMIT "
						+ nowpage * 20 + ",20";
				args = whereArgs(fromId, loginId);
			}
			cursor = databese.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				// fillList reverses the newest-first rows, so the page comes back oldest to
				// newest, and it stamps each entry with nowpage.
				fillList(entities, cursor, nowpage);
				return entities;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("query_MessageTable", e.toString());

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Maps the cursor's rows into MessageInfo entries. The cursor must already sit on its first
	 * row, because the do-while reads before it advances; every caller calls moveToFirst
	 * beforehand.
	 */
	private static void fillList(ArrayList<MessageInfo> entities, Cursor cursor, int nowpage) {
		// Every caller puts rowid in its projection because SELECT * alone does not return it.
		// Without it, getColumnIndex returns -1 for this column.
		int rowidColumn = cursor.getColumnIndex("rowid");
		int fromIdColumn = cursor.getColumnIndex("fromId");
		int toIdColumn = cursor.getColumnIndex("toId");
		int sessionIdColumn = cursor.getColumnIndex("sessionId");
		int contentColumn = cursor.getColumnIndex("content");
		int pullTimeColumn = cursor.getColumnIndex("pullTime");
		int sendTimeColumn = cursor.getColumnIndex("sendTime");
		int onVoiceTimeColumn = cursor.getColumnIndex("voiceTime");
		int readStateColumn = cursor.getColumnIndex("readState");
		int sendStateColumn = cursor.getColumnIndex("sendState");
		int typeColumn = cursor.getColumnIndex("type");
		int isRoomColumn = cursor.getColumnIndex("isRoom");
		int rawPacketIdColumn = cursor.getColumnIndex("rawPacketId");
		int istranslatColumn = cursor.getColumnIndex("istranslat");
		int content_transColumn = cursor.getColumnIndex("content_trans");
		int voice_textColumn = cursor.getColumnIndex("voice_text");
		int voice_text_transColumn = cursor.getColumnIndex("voice_text_trans");
		int lanColumn = cursor.getColumnIndex("lan");
		do {
			MessageInfo entity = new MessageInfo();
			entity.fromId = cursor.getString(fromIdColumn);
			entity.toId = cursor.getString(toIdColumn);
			entity.sessionId = cursor.getString(sessionIdColumn);
			entity.content = cursor.getString(contentColumn);
			entity.pullTime = cursor.getLong(pullTimeColumn);
			entity.sendTime = cursor.getLong(sendTimeColumn);
			entity.voiceTime = cursor.getInt(onVoiceTimeColumn);
			entity.readState = cursor.getInt(readStateColumn);
			entity.sendState = cursor.getInt(sendStateColumn);
			entity.type = cursor.getInt(typeColumn);
			entity.isRoom = cursor.getInt(isRoomColumn);
			entity.auto_id = cursor.getInt(rowidColumn);
			entity.rawPacketId = cursor.getString(rawPacketIdColumn);
			entity.istranslat = cursor.getInt(istranslatColumn);
			entity.content_trans = cursor.getString(content_transColumn);
			entity.voice_text = cursor.getString(voice_textColumn);
			entity.voice_text_trans = cursor.getString(voice_text_transColumn);
			entity.lan = cursor.getString(lanColumn);
			entity.page = nowpage;
			// 按时间倒序查出，插到列表头部得到正序
			entities.add(0, entity);
		} while (cursor.moveToNext());
	}

	/**
	 * Turns each value into a bind argument with String.valueOf, so numbers become digits and a
	 * null becomes the text "null". That text matches only a stored "null" string, never a NULL
	 * column. For example, whereArgs("a", 5) gives ["a", "5"].
	 */
	private static String[] whereArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * Presence check: true when at least one row has this fromId, toId and sendTime under the
	 * given loginId. The ORDER BY and LIMIT do not change the answer. loginId comes from the
	 * argument, not from the current account.
	 */
	public synchronized static boolean query_MessageTable(
			String fromId, String toId, String loginId, long sendTime, SQLiteDatabase databese) {
		Cursor cursor = null;
		try {
			String sql = "SELECT rowid, * FROM MessageTable WHERE (fromId=?"
					+ " AND sendTime=" + sendTime + " AND toId=?"
					+ " AND loginId=?"
					+ " ) ORDER BY rowid DESC LIMIT 0,20";
			cursor = databese.rawQuery(sql, whereArgs(fromId, toId, loginId));
			Log.i("jdoe", "message cursor = " + cursor);
			if (cursor != null) {
				// On a fresh cursor moveToNext moves to the first row, so here it behaves like
				// moveToFirst.
				if (cursor.moveToNext()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Returns the message from fromId to toId with the highest rowid, which is the last one
	 * inserted but not necessarily the latest by sendTime. Direction matters: swapping fromId and
	 * toId finds the other side's last message.
	 */
	public synchronized static MessageInfo query_MessageTable(
			String fromId, String toId, String loginId, SQLiteDatabase databese) {
		Cursor cursor = null;
		ArrayList<MessageInfo> entities = new ArrayList<MessageInfo>();
		try {
			String sql = "SELECT rowid, * FROM MessageTable WHERE (fromId=?"
					+ " AND toId=? AND loginId=?"
					+ " ) ORDER BY rowid DESC LIMIT 0, 1";
			cursor = databese.rawQuery(sql, whereArgs(fromId, toId, loginId));
			if (cursor != null && cursor.moveToFirst()) {
				fillList(entities, cursor, 0);
				return entities.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Finds the most recently inserted message of the current account whose fromId is not the
	 * account's own uid, that is, the last one received. Returns null when there is none or the
	 * query fails.
	 */
	public synchronized static MessageInfo queryLastReceve_MessageTable(
			SQLiteDatabase databese) {
		Cursor cursor = null;
		ArrayList<MessageInfo> entities = new ArrayList<MessageInfo>();
		try {
			String sql = "SELECT rowid, * FROM MessageTable WHERE (fromId <> "
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + " AND loginId="
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ " ) ORDER BY rowid DESC LIMIT 0, 1";
			cursor = databese.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				fillList(entities, cursor, 0);
				return entities.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Builds a map from room id (toid) to the largest sendTime among that room's messages for the
	 * current account. GROUP BY yields one row per room, so each key is put once. Returns null,
	 * not an empty map, when there are no room messages.
	 */
	public synchronized static Map<String, Long> queryLastReceveRooms_MessageTable(
			SQLiteDatabase database) {
		Cursor cursor = null;
		Map<String, Long> messages = new HashMap<String, Long>();
		try {
			String sql = "Select max( sendTime ) as maxtime,toid From MessageTable "
					+ " where loginId ='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND isRoom=1 group by toid ";
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int maxTimeColumn = cursor.getColumnIndex("maxtime");
				int toId = cursor.getColumnIndex("toId");
				do {
					Long sendTime = cursor.getLong(maxTimeColumn);
					String rId = cursor.getString(toId);
					messages.put(rId, sendTime);
				} while (cursor.moveToNext());
				return messages;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Takes the 20 highest-rowid messages of the current account with this rawPacketId and hands
	 * them back in ascending rowid order through fillList. Returns null when there are none.
	 */
	public synchronized static List<MessageInfo> queryByRawPacketId_MessageTable(
			String rawPacketId, SQLiteDatabase databese) {
		Cursor cursor = null;
		ArrayList<MessageInfo> entities = new ArrayList<MessageInfo>();
		try {
			String sql = "SELECT rowid, * FROM MessageTable WHERE rawPacketId=?"
					+ " AND loginId=?"
					+ " ORDER BY rowid DESC LIMIT 0,20";
			cursor = databese.rawQuery(sql,
					whereArgs(rawPacketId, GalriTraCommon.getUid(StringsApp.getInstance())));
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				fillList(entities, cursor, 0);
				return entities;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Copies up to 100 of the newest private messages between the current account and oldToId into
	 * new rows addressed to newToId and marked isRoom '1'. The originals are kept. The statement
	 * is not caught, and no observer is notified.
	 */
	public synchronized static void copyMsg_MessageTable(String oldToId, String newToId,
			SQLiteDatabase databese) {
		String sql = "insert into MessageTable ("
				+ "fromId,"
				+ "toId,"
				+ "loginId,"
				+ "sessionId,"
				+ "content,"
				+ "pullTime,"
				+ "sendTime,"
				+ "voiceTime,"
				+ "readState,"
				+ "sendState,"
				+ "type,"
				+ "isRoom,"
				+ "rawPacketId,"
				+ "istranslat,"
				+ "content_trans,"
				+ "voice_text,"
				+ "voice_text_trans,"
				+ "lan) "
				+

				" SELECT "
				+ "fromId,"
				+ "?"
				+ " as toId,"
				+ "loginId,"
				+ "sessionId,"
				+ "content,"
				+ "pullTime,"
				+ "sendTime,"
				+ "voiceTime,"
				+ "readState,"
				+ "sendState,"
				+ "type,"
				+ "'1' as isRoom,"
				+ "rawPacketId,"
				+ "istranslat,"
				+ "content_trans,"
				+ "voice_text,"
				+ "voice_text_trans,"
				+ "lan"
				+ " from MessageTable"
				+ " WHERE (fromId=?"
				+ " or toId=?"
				+ ") AND loginId=?"
				+ " AND isRoom=0"
				+ " ORDER BY sendTime"
				+ " DESC " + "LIMIT 0,100";
		Log.e("copyMsg_MessageTable", sql);
		// Bind order follows the placeholders: newToId fills the "? as toId" in the select list,
		// then oldToId twice for fromId and toId, then the account uid.
		databese.execSQL(sql, whereArgs(newToId, oldToId, oldToId,
				GalriTraCommon.getUid(StringsApp.getInstance())));
	}

	// -------------------Notify---------------

	public synchronized static void insert_NotifyTable(final List<NotifiyVo> notifys,
			SQLiteDatabase databese) {
		// Inserts each notification with no delete first and no transaction, so saving the same
		// list twice stores two copies.
		List<NotifiyVo> temp = new ArrayList<NotifiyVo>();
		temp.addAll(notifys);
		for (NotifiyVo vo : temp) {
			ContentValues values = new ContentValues();
			values.put("type", vo.getType());
			values.put("content", vo.getContent());
			values.put("userID", vo.getUserId());
			values.put("time", vo.getTime());
			values.put("processed", vo.getProcessed());
			values.put("lan", vo.getLan());
			values.put("loginID",
					GalriTraCommon.getUid(StringsApp.getInstance()));
			try {
				databese.insertOrThrow("NotifyTable", null, values);
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}
		// Unlike the message and session batch inserts, this notifies observers even when the list
		// is empty.
		NotifyTable.tableObservable.setObservableChanged();
		NotifyTable.tableObservable.notifyObservers();
	}

	/**
	 * Observers receive vo only after a successful insert, and constraint failures are printed.
	 */
	public synchronized static boolean insert_NotifyTable(NotifiyVo vo,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("type", vo.getType());
		values.put("content", vo.getContent());
		values.put("userID", vo.getUserId());
		values.put("time", vo.getTime());
		values.put("processed", vo.getProcessed());
		values.put("lan", vo.getLan());
		values.put("loginID",
				GalriTraCommon.getUid(StringsApp.getInstance()));
		LogHelper.d("asmith", String.format(
				"type: %s, userId: %s, time: %s, loginId: %s", vo.getType(),
				vo.getUserId(), vo.getTime(), GalriTraCommon.getUid(StringsApp.getInstance())));
		try {
			databese.insertOrThrow("NotifyTable", null, values);
			NotifyTable.tableObservable.setObservableChanged();
			NotifyTable.tableObservable.notifyObservers(vo);
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * A notification is keyed by type, account, userID and time. Only userID is a bound argument;
	 * the other three are written into the SQL text. Only processed changes.
	 */
	public synchronized static boolean update_NotifyTable(NotifiyVo vo,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("processed", vo.getProcessed());
		try {
			databese.update(
					"NotifyTable",
					values,
					"type = '"
							+ vo.getType()
							+ "' AND loginID='"
							+ GalriTraCommon.getUid(StringsApp.getInstance())
							+ "' AND userID=?"
							+ " AND time='"
							+ vo.getTime() + "'", whereArgs(vo.getUserId()));
			// Observers get vo and true is returned whenever the update ran, even if no row
			// matched.
			NotifyTable.tableObservable.setObservableChanged();
			NotifyTable.tableObservable.notifyObservers(vo);
			return true;
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses the same key as update_NotifyTable but writes content together with processed in one
	 * statement.
	 */
	public synchronized static boolean updateContext_NotifyTable(NotifiyVo vo,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("processed", vo.getProcessed());
		values.put("content", vo.getContent());
		try {
			databese.update(
					"NotifyTable",
					values,
					"type = '"
							+ vo.getType()
							+ "' AND loginID='"
							+ GalriTraCommon.getUid(StringsApp.getInstance())
							+ "' AND userID=?"
							+ " AND time='"
							+ vo.getTime() + "'", whereArgs(vo.getUserId()));
			NotifyTable.tableObservable.setObservableChanged();
			NotifyTable.tableObservable.notifyObservers(vo);
			return true;
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Updates processed for each notification with its own statement and no transaction. On the
	 * first constraint failure it returns false at once: earlier updates stay, later ones are
	 * skipped and observers are not notified. An empty list still notifies and returns true.
	 */
	public synchronized static boolean updateAll_NotifyTable(List<NotifiyVo> vos,
			SQLiteDatabase databese) {
		for (NotifiyVo vo : vos) {
			ContentValues values = new ContentValues();
			values.put("processed", vo.getProcessed());
			try {
				databese.update(
						"NotifyTable",
						values,
						"type = '"
								+ vo.getType()
								+ "' AND loginID='"
								+ GalriTraCommon.getUid(StringsApp.getInstance())
								+ "' AND userID=?"
								+ " AND time='"
								+ vo.getTime() + "'", whereArgs(vo.getUserId()));
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
				return false;
			}
		}
		NotifyTable.tableObservable.setObservableChanged();
		NotifyTable.tableObservable.notifyObservers();
		return true;
	}

	/**
	 * Moves a notification to a new time. The row is found by oldtime because vo already carries
	 * the new value: vo time 2000 with oldtime 1000 gives SET time=2000 WHERE time='1000'. A null
	 * oldtime becomes the text 'null' and matches nothing.
	 */
	public synchronized static boolean updateTime_NotifyTable(NotifiyVo vo, Long oldtime,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("time", vo.getTime());
		try {
			databese.update(
					"NotifyTable",
					values,
					"type = '"
							+ vo.getType()
							+ "' AND loginID='"
							+ GalriTraCommon.getUid(StringsApp.getInstance())
							+ "' AND userID=?"
							+ " AND time='" + oldtime + "'", whereArgs(vo.getUserId()));
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
			return false;
		}
		NotifyTable.tableObservable.setObservableChanged();
		NotifyTable.tableObservable.notifyObservers();
		return true;
	}

	// 删除
	public synchronized static boolean delete_NotifyTable(NotifiyVo vo,
			SQLiteDatabase databese) {
		// Deletes the notifications that match vo's type, account, userID and time, then notifies
		// observers with vo. Returns false only on an exception.
		try {
			databese.delete(
					"NotifyTable",
					"type = '"
							+ vo.getType()
							+ "' AND loginID='"
							+ GalriTraCommon.getUid(StringsApp.getInstance())
							+ "' AND userID=?"
							+ " AND time='"
							+ vo.getTime() + "'", whereArgs(vo.getUserId()));
			NotifyTable.tableObservable.setObservableChanged();
			NotifyTable.tableObservable.notifyObservers(vo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 删除同一用户同类型的未处理通知
	public synchronized static boolean deleteSame_NotifyTable(NotifiyVo vo,
			SQLiteDatabase dataBase) {
		// Time is not part of this condition, so every still-unprocessed notification of this type
		// from this user is removed, while processed ones stay. type is written into the SQL
		// unquoted.
		try {
			dataBase.delete(
					"NotifyTable",
					"loginID='"
							+ GalriTraCommon.getUid(StringsApp.getInstance())
							+ "' AND userID=?"
							+ " AND type=" + vo.getType()
							+ " AND processed=0",
					whereArgs(vo.getUserId()));
			NotifyTable.tableObservable.setObservableChanged();
			NotifyTable.tableObservable.notifyObservers(vo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Counts unprocessed notifications for the given loginId, leaving out types 2, 6, 7, 8, 131
	 * and 132. query_NotifyTable and querylast_NotifyTable exclude the same set. Any exception is
	 * dropped without a trace and 0 is returned.
	 */
	public synchronized static int queryUnProcessedCount_NotifyTable(String loginId,
			SQLiteDatabase databese) {
		Cursor cursor = null;
		try {
			cursor = databese.rawQuery("SELECT COUNT(1) FROM NotifyTable WHERE loginID=?"
					+ " AND type <> '2' AND type <> '6' AND type <> '7' AND type <> '8' AND type <> '131' AND type <> '132' AND processed=0",
					whereArgs(loginId));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Counts the unprocessed notifications of one type for the given loginId. The int is quoted as
	 * text, e.g. type 2 gives type = '2'. Returns 0 when there is no row or on error.
	 */
	public synchronized static int queryUnProcessedCount_NotifyTable(int type, String loginId,
			SQLiteDatabase databese) {
		Cursor cursor = null;
		try {
			cursor = databese.rawQuery("SELECT COUNT(1) FROM NotifyTable WHERE loginID=?"
					+ " AND type = '" + type + "' AND processed=0", whereArgs(loginId));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	// 查询通知
	public synchronized static List<NotifiyVo> query_NotifyTable(SQLiteDatabase dataBase) {
		// Lists the current account's notifications newest first, without the excluded types. lan
		// and loginID are not read back. Returns null when nothing matches and an empty list when
		// no cursor is returned.
		Cursor cursor = null;
		List<NotifiyVo> entities = new ArrayList<NotifiyVo>();
		try {
			String sql = "SELECT * FROM NotifyTable WHERE loginID='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND type <> '2' AND type <> '6' AND type <> '7' AND type <> '8' AND type <> '132' AND type <> '131' ORDER BY time DESC ";
			cursor = dataBase.rawQuery(sql, null);
			if (cursor == null) {
				return entities;
			}
			if (cursor.moveToFirst()) {
				int typeColumn = cursor.getColumnIndex("type");
				int contentColumn = cursor.getColumnIndex("content");
				int userIdColumn = cursor.getColumnIndex("userID");
				int timeColumn = cursor.getColumnIndex("time");
				int processColumn = cursor.getColumnIndex("processed");
				do {
					NotifiyVo entity = new NotifiyVo();
					entity.setType(cursor.getInt(typeColumn));
					entity.setContent(cursor.getString(contentColumn));
					entity.setUserId(cursor.getString(userIdColumn));
					entity.setProcessed(cursor.getInt(processColumn));
					entity.setTime(cursor.getLong(timeColumn));
					entities.add(entity);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entities;
	}

	// 查询好友通知
	public synchronized static List<NotifiyVo> queryFriend_NotifyTable(SQLiteDatabase dataBase) {
		// Lists only the type 2 notifications of the current account, newest first. A null cursor
		// falls through to the empty list, while a cursor with no rows yields null.
		Cursor cursor = null;
		List<NotifiyVo> entities = new ArrayList<NotifiyVo>();
		try {
			String sql = "SELECT * FROM NotifyTable WHERE loginID='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND type= 2 ORDER BY time DESC ";
			cursor = dataBase.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int typeColumn = cursor.getColumnIndex("type");
					int contentColumn = cursor.getColumnIndex("content");
					int userIdColumn = cursor.getColumnIndex("userID");
					int timeColumn = cursor.getColumnIndex("time");
					int processColumn = cursor.getColumnIndex("processed");
					do {
						NotifiyVo entity = new NotifiyVo();
						entity.setType(cursor.getInt(typeColumn));
						entity.setContent(cursor.getString(contentColumn));
						entity.setUserId(cursor.getString(userIdColumn));
						entity.setProcessed(cursor.getInt(processColumn));
						entity.setTime(cursor.getLong(timeColumn));
						entities.add(entity);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return entities;
	}

	/**
	 * Runs over every account. For each type 2 notification with processed 1, it deletes that
	 * account's type 2 rows from the same user with processed 0 or 3 and keeps processed 1 rows. A
	 * user u5 with rows processed 1 and 0 under login L keeps only the first. No observer is
	 * notified.
	 */
	public synchronized static void query_and_delect_NotifyTable(SQLiteDatabase dataBase) {
		Cursor cursor = null;
		List<NotifiyVo> entities = new ArrayList<NotifiyVo>();
		Log.e("inred", "dbing");
		try {
			String sql = "SELECT * FROM NotifyTable WHERE type=2 AND processed=1";
			Log.e("inred", sql);
			cursor = dataBase.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// loginID is read back here, unlike in the other notification queries, because
					// each delete below binds the account the row belongs to.
					int loginIdColumn = cursor.getColumnIndex("loginID");
					int typeColumn = cursor.getColumnIndex("type");
					int contentColumn = cursor.getColumnIndex("content");
					int userIdColumn = cursor.getColumnIndex("userID");
					int timeColumn = cursor.getColumnIndex("time");
					int processColumn = cursor.getColumnIndex("processed");
					do {
						NotifiyVo entity = new NotifiyVo();
						entity.setmLoginId(cursor.getString(loginIdColumn));
						entity.setType(cursor.getInt(typeColumn));
						entity.setContent(cursor.getString(contentColumn));
						entity.setUserId(cursor.getString(userIdColumn));
						entity.setProcessed(cursor.getInt(processColumn));
						entity.setTime(cursor.getLong(timeColumn));
						entities.add(entity);
					} while (cursor.moveToNext());
				} else {
					return;
				}
			}
			Log.e("inred", entities.toString());
			// 删除同一用户其余未处理或已处理的好友请求
			for (int i = 0; i < entities.size(); i++) {
				// All matches are collected before any delete runs. The cursor stays open until
				// the finally block closes it.
				NotifiyVo vo = entities.get(i);
				StringBuffer msgBuffer = new StringBuffer()
						.append("loginID")
						.append("=?").append(" AND ")
						.append("userID").append("=?")
						.append(" AND ")
						.append("type")
						.append("=2").append(" AND ")
						.append("(processed")
						.append("=").append(0)
						.append(" OR processed")
						.append("=").append(3).append(")");
				Log.e("inred", msgBuffer.toString());
				dataBase.delete(
						"NotifyTable",
						msgBuffer
								.toString(), whereArgs(vo.getmLoginId(), vo.getUserId()));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("inred", "errer" + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * Runs the same query as query_NotifyTable but maps only the first row, so it returns the
	 * newest notification outside the excluded types, or null.
	 */
	public synchronized static NotifiyVo querylast_NotifyTable(SQLiteDatabase dataBase) {
		Cursor cursor = null;
		List<NotifiyVo> entities = new ArrayList<NotifiyVo>();
		try {
			String sql = "SELECT * FROM NotifyTable WHERE loginID='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND type <> '2' AND type <> '6' AND type <> '7' AND type <> '8' AND type <> '132' AND type <> '131' ORDER BY time DESC ";
			cursor = dataBase.rawQuery(sql, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int typeColumn = cursor.getColumnIndex("type");
				int contentColumn = cursor.getColumnIndex("content");
				int userIdColumn = cursor.getColumnIndex("userID");
				int timeColumn = cursor.getColumnIndex("time");
				int processColumn = cursor.getColumnIndex("processed");
				NotifiyVo entity = new NotifiyVo();
				entity.setType(cursor.getInt(typeColumn));
				entity.setContent(cursor.getString(contentColumn));
				entity.setUserId(cursor.getString(userIdColumn));
				entity.setProcessed(cursor.getInt(processColumn));
				entity.setTime(cursor.getLong(timeColumn));
				return entity;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the newest notification of one type for the current account, or null when there is
	 * none.
	 */
	public synchronized static NotifiyVo querylast_NotifyTable(int type, SQLiteDatabase dataBase) {
		Cursor cursor = null;
		List<NotifiyVo> entities = new ArrayList<NotifiyVo>();
		try {
			String sql = "SELECT * FROM NotifyTable WHERE loginID='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND type= '" + type + "' ORDER BY time DESC ";
			cursor = dataBase.rawQuery(sql, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int typeColumn = cursor.getColumnIndex("type");
				int contentColumn = cursor.getColumnIndex("content");
				int userIdColumn = cursor.getColumnIndex("userID");
				int timeColumn = cursor.getColumnIndex("time");
				int processColumn = cursor.getColumnIndex("processed");
				NotifiyVo entity = new NotifiyVo();
				entity.setType(cursor.getInt(typeColumn));
				entity.setContent(cursor.getString(contentColumn));
				entity.setUserId(cursor.getString(userIdColumn));
				entity.setProcessed(cursor.getInt(processColumn));
				entity.setTime(cursor.getLong(timeColumn));
				return entity;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	// 按类型查询通知
	public synchronized static List<NotifiyVo> query_NotifyTable(int type, SQLiteDatabase dataBase) {
		// Lists one type's notifications newest first. Here the type is unquoted, while
		// querylast_NotifyTable(int, ...) quotes it.
		Cursor cursor = null;
		List<NotifiyVo> entities = new ArrayList<NotifiyVo>();
		try {
			String sql = "SELECT * FROM NotifyTable WHERE loginID='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND type= " + type + " ORDER BY time DESC ";
			cursor = dataBase.rawQuery(sql, null);
			if (cursor == null) {
				return entities;
			}
			if (cursor.moveToFirst()) {
				int typeColumn = cursor.getColumnIndex("type");
				int contentColumn = cursor.getColumnIndex("content");
				int userIdColumn = cursor.getColumnIndex("userID");
				int timeColumn = cursor.getColumnIndex("time");
				int processColumn = cursor.getColumnIndex("processed");
				do {
					NotifiyVo entity = new NotifiyVo();
					entity.setType(cursor.getInt(typeColumn));
					entity.setContent(cursor.getString(contentColumn));
					entity.setUserId(cursor.getString(userIdColumn));
					entity.setProcessed(cursor.getInt(processColumn));
					entity.setTime(cursor.getLong(timeColumn));
					entities.add(entity);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return entities;
	}

	// -------------------Room---------------

	public synchronized static void insert_RoomTable(List<Room> roooms, SQLiteDatabase databese) {
		// Stores a batch of rooms for the current account without a transaction. Each room
		// replaces any earlier row with the same roomname.
		List<Room> temp = new ArrayList<Room>();
		temp.addAll(roooms);
		for (Room g : temp) {
			ContentValues values = new ContentValues();
			values.put("roomname", g.roomName);
			values.put("isOwner", g.isOwner);
			values.put("roomchangename", g.changeName);
			values.put("loginid", GalriTraCommon.getUid(StringsApp.getInstance()));
			values.put("isProduct", g.isProduct);
			values.put("productId", g.productId);
			values.put("userType", g.userType);
			values.put("orderStatus", g.userType);
			values.put("productImg", g.productImg);
			values.put("translatorId", g.translatorId);
			values.put("roomType", g.roomType);
			values.put("creatoruid", g.creatorUid);
			// delete_RoomTable matches roomname and the current account, so saving room R again
			// overwrites its earlier row instead of adding a second one.
			delete_RoomTable(g.roomName, databese);
			try {
				databese.insertOrThrow("RoomTable", null, values);
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Adds a plain room with no product data and roomType 1. Unlike the list form it does not
	 * delete an earlier row first, so a conflict with an existing row returns false.
	 */
	public synchronized static boolean insert_RoomTable(String roomName, int isOwner,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("roomname", roomName);
		values.put("isOwner", isOwner);
		values.put("loginid", GalriTraCommon.getUid(StringsApp.getInstance()));
		values.put("isProduct", 0);
		values.put("productId", "");
		values.put("userType", 0);
		values.put("orderStatus", 0);
		values.put("productImg", "");
		values.put("translatorId", "");
		values.put("roomType", 1);
		values.put("creatoruid",
				isOwner == 1 ? "" : GalriTraCommon.getUid(StringsApp.getInstance()));
		try {
			databese.insertOrThrow("RoomTable", null, values);
			return true;
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes one room of the current account by name. true means the delete ran, not that a row
	 * existed. The room's members in RoomUserTable are kept.
	 */
	public synchronized static boolean delete_RoomTable(String roomName, SQLiteDatabase database) {
		try {
			database.delete("RoomTable", "roomname = ? AND loginid=?",
					whereArgs(roomName, GalriTraCommon.getUid(StringsApp.getInstance())));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除普通聊天室
	 */
	public synchronized static boolean delete_RoomTable(SQLiteDatabase database) {
		// Rows whose isProduct is not '0' are kept, so product rooms survive this bulk delete.
		try {
			database.delete("RoomTable",
					"loginid='" + GalriTraCommon.getUid(StringsApp.getInstance()) + "' AND isProduct= '0'", null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Maps the first row with this name for the current account. orderStatus is not read, so
	 * orderStatu keeps the Room default.
	 */
	public synchronized static Room query_RoomTable(String roomName, SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM RoomTable WHERE loginid=? AND roomname=?";
			cursor = database.rawQuery(sql,
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()), roomName));
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int roomNameColumn = cursor.getColumnIndex("roomname");
				int isOwnerColumn = cursor.getColumnIndex("isOwner");
				int roomChangeNameColumn = cursor.getColumnIndex("roomchangename");

				int productIdColumn = cursor.getColumnIndex("productId");
				int isProductColumn = cursor.getColumnIndex("isProduct");
				int userTypeColumn = cursor.getColumnIndex("userType");
				int transistorIdColumn = cursor.getColumnIndex("translatorId");
				int productImgColumn = cursor.getColumnIndex("productImg");
				int typeColumn = cursor.getColumnIndex("roomType");
				int creatorUidColumn = cursor.getColumnIndex("creatoruid");
				Room room = new Room();
				room.roomName = cursor.getString(roomNameColumn);
				room.isOwner = cursor.getInt(isOwnerColumn);
				room.changeName = cursor.getString(roomChangeNameColumn);
				room.productId = cursor.getString(productIdColumn);
				room.isProduct = cursor.getInt(isProductColumn);
				room.userType = cursor.getInt(userTypeColumn);
				room.translatorId = cursor.getString(transistorIdColumn);
				room.productImg = cursor.getString(productImgColumn);
				room.roomType = cursor.getInt(typeColumn);
				room.creatorUid = cursor.getString(creatorUidColumn);
				return room;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 获取普通聊天室
	 */
	public synchronized static List<Room> query_RoomTable(SQLiteDatabase database) {
		// Only the name, owner flag, translator id, custom name, type and creator are read. The
		// product fields and userType stay at the Room defaults. Returns null when no row matches.
		Cursor cursor = null;
		List<Room> rooms = new ArrayList<Room>();
		try {
			String sql = "SELECT * FROM RoomTable WHERE loginid='"
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + "' AND isProduct='0'";
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return rooms;
			}
			if (cursor.moveToFirst()) {
				int roomNameColumn = cursor.getColumnIndex("roomname");
				int isOwnerColumn = cursor.getColumnIndex("isOwner");
				int translatorIdColimn = cursor.getColumnIndex("translatorId");
				int changeNameColumn = cursor.getColumnIndex("roomchangename");
				int typeColumn = cursor.getColumnIndex("roomType");
				int creatoruid = cursor.getColumnIndex("creatoruid");
				do {
					Room room = new Room();
					room.roomName = cursor.getString(roomNameColumn);
					room.isOwner = cursor.getInt(isOwnerColumn);
					room.translatorId = cursor.getString(translatorIdColimn);
					room.changeName = cursor.getString(changeNameColumn);
					room.roomType = cursor.getInt(typeColumn);
					room.creatorUid = cursor.getString(creatoruid);
					rooms.add(room);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rooms;
	}

	/**
	 * 根据产品ID取出房间
	 */
	public synchronized static List<Room> query_by_product_id_RoomTable(String product_id,
			SQLiteDatabase database) {
		// Returns every room of the current account tied to product_id, including orderStatus,
		// which the other room queries do not read.
		Cursor cursor = null;
		List<Room> rooms = new ArrayList<Room>();
		try {
			String sql = "SELECT * FROM RoomTable WHERE loginid=?"
					+ " AND productId=?";
			cursor = database.rawQuery(sql,
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()), product_id));
			if (cursor == null) {
				return rooms;
			}
			if (cursor.moveToFirst()) {
				int roomNameColum = cursor.getColumnIndex("roomname");
				int isOwnnerColum = cursor.getColumnIndex("isOwner");
				int isProductColum = cursor.getColumnIndex("isProduct");
				int productColum = cursor.getColumnIndex("productId");
				int userTypeColum = cursor.getColumnIndex("userType");
				int orderstatusColum = cursor.getColumnIndex("orderStatus");
				int transColum = cursor.getColumnIndex("translatorId");
				int produimgColum = cursor.getColumnIndex("productImg");
				int typeColum = cursor.getColumnIndex("roomType");
				int creatorUidColum = cursor.getColumnIndex("creatoruid");
				do {
					Room room = new Room();
					room.roomName = cursor.getString(roomNameColum);
					room.isOwner = cursor.getInt(isOwnnerColum);
					room.isProduct = cursor.getInt(isProductColum);
					room.productId = cursor.getString(productColum);
					room.userType = cursor.getInt(userTypeColum);
					room.orderStatu = cursor.getInt(orderstatusColum);
					room.translatorId = cursor.getString(transColum);
					room.productImg = cursor.getString(produimgColum);
					room.roomType = cursor.getInt(typeColum);
					room.creatorUid = cursor.getString(creatorUidColum);
					rooms.add(room);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rooms;
	}

	/**
	 * 根据room_name 更改订单状态
	 */
	public synchronized static boolean update_order_stuta_RoomTable(final Room room,
			SQLiteDatabase databese) {
		// Updates one room's orderStatus by name for the current account. Returns true unless a
		// constraint exception occurs, and no observer is notified.
		ContentValues values = new ContentValues();
		values.put("orderStatus", room.orderStatu);
		boolean isOk = true;
		try {
			databese.update(
					"RoomTable",
					values,
					"loginid = ? AND roomname=?",
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()), room.roomName));
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 根据room_name 更改翻译方ID
	 */
	public synchronized static boolean updata_TranstorId_RoomTable(final Room room,
			SQLiteDatabase databese) {
		// Changes only translatorId. The return value follows the same rule as the order-status
		// update.
		ContentValues values = new ContentValues();
		values.put("translatorId", room.translatorId);
		boolean isOk = true;
		try {
			databese.update(
					"RoomTable",
					values,
					"loginid = ? AND roomname=?",
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()), room.roomName));
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 编辑自定义房间名
	 */
	public synchronized static boolean updata_ChangNamke_RoomTable(final Room room,
			SQLiteDatabase db) {
		// Writes the custom display name into roomchangename. roomname, the key, stays unchanged.
		ContentValues values = new ContentValues();
		values.put("roomchangename", room.changeName);
		boolean isOk = true;
		try {
			db.update(
					"RoomTable",
					values,
					"loginid = ? AND roomname=?",
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()), room.roomName));
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 编辑产品图
	 */
	public synchronized static boolean updata_productImg_RoomTable(final Room room,
			SQLiteDatabase db) {
		// Replaces productImg for the named room of the current account.
		ContentValues values = new ContentValues();
		values.put("productImg", room.productImg);
		boolean isOk = true;
		try {
			db.update(
					"RoomTable",
					values,
					"loginid = ? AND roomname=?",
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()), room.roomName));
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	// -------------------RoomUser---------------

	public synchronized static boolean insert_RoomUserTable(final String roomName,
			final String uid, String nickName, SQLiteDatabase databese) {
		// Adds one member to a room for the current account without removing an existing entry. A
		// constraint failure returns false.
		ContentValues values = new ContentValues();
		values.put("roomname", roomName);
		values.put("uid", uid);
		values.put("nickname", nickName);
		values.put("loginid", GalriTraCommon.getUid(StringsApp.getInstance()));
		try {
			databese.insertOrThrow("RoomUserTable", null, values);
			return true;
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Rebuilds the current account's room membership from scratch. Every existing row is deleted
	 * in one transaction, and the list is inserted in a second one. An empty list therefore leaves
	 * the account with no members. Returns true whenever it completes.
	 */
	public synchronized static boolean insert_ListRoomUserTable(List<RoomUserTableEntitiy> entitys,
			SQLiteDatabase database) {
		SQLiteStatement stm_del = database
				.compileStatement("DELETE FROM RoomUserTable WHERE loginid='"
						+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'");
		database.beginTransaction();
		stm_del.executeUpdateDelete();
		database.setTransactionSuccessful();
		database.endTransaction();
		SQLiteStatement stm = null;
		stm = database
				.compileStatement("insert into RoomUserTable(roomname,uid,nickname,loginid) values(?,?,?,?)");
		database.beginTransaction();

		RoomUserTableEntitiy temp = null;
		// All four parameters are bound again for every row, so nothing carries over from the
		// previous entry. roomname, uid and nickname must not be null, since bindString rejects
		// null with IllegalArgumentException.
		for (int i = 0, l = entitys.size(); i < l; i++) {
			temp = entitys.get(i);
			stm.bindString(1, temp.roomname);
			stm.bindString(2, temp.uid);
			stm.bindString(3, temp.nickname);
			stm.bindString(4, GalriTraCommon.getUid(StringsApp.getInstance()));
			try {
				stm.executeInsert();
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		return true;
	}

	/**
	 * Removes one uid from one room of the current account.
	 */
	public synchronized static boolean delete_RoomUserTable(final String roomName,
			final String uid, SQLiteDatabase database) {
		try {
			database.delete(
					"RoomUserTable",
					"roomname = ? AND loginid=? AND uid=?",
					whereArgs(roomName, GalriTraCommon.getUid(StringsApp.getInstance()), uid));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes every member of one room for the current account.
	 */
	public synchronized static boolean delete_RoomUserTable(final String roomName,
			SQLiteDatabase databese) {
		try {
			databese.delete("RoomUserTable",
					"roomname = ? AND loginid=?",
					whereArgs(roomName, GalriTraCommon.getUid(StringsApp.getInstance())));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears all room membership of the current account.
	 */
	public synchronized static boolean delete_RoomUserTable(SQLiteDatabase databese) {
		try {
			databese.delete("RoomUserTable",
					"loginid='" + GalriTraCommon.getUid(StringsApp.getInstance()) + "'", null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the nickname of uid in roomName. If several rows match, the loop keeps the last one
	 * read. An empty string comes back when there is no row or a read throws.
	 */
	public synchronized static String queryNickName_RoomUserTable(String roomName, String uid,
			SQLiteDatabase database) {
		String nickName = "";
		try {
			String sql = "SELECT nickname FROM RoomUserTable WHERE roomname=?"
					+ " AND loginid=?"
					+ " AND uid=?";

			Cursor cursor = database.rawQuery(sql,
					whereArgs(roomName, GalriTraCommon.getUid(StringsApp.getInstance()), uid));
			if (cursor.moveToFirst()) {
				do {
					nickName = cursor.getString(0);
				} while (cursor.moveToNext());
			} else {
				nickName = "";
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nickName;
	}

	/**
	 * COUNT yields exactly one row, so the loop runs once and cnt is that count. Returns 0 when
	 * there is no cursor or on error.
	 */
	public synchronized static int queryCount_RoomUserTable(String roomName,
			SQLiteDatabase databese) {
		Cursor cursor = null;
		int cnt = 0;
		try {
			String sql = "SELECT count(*) as cnt  FROM RoomUserTable WHERE roomname=?"
					+ " AND loginid=?";
			cursor = databese.rawQuery(sql,
					whereArgs(roomName, GalriTraCommon.getUid(StringsApp.getInstance())));
			if (cursor == null) {
				return 0;
			}
			if (cursor.moveToFirst()) {
				do {
					cnt = cursor.getInt(0);
				} while (cursor.moveToNext());
				return cnt;
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cnt;
	}

	// -------------------Session---------------

	public synchronized static void insert_SessionTable(final List<Session> sessions,
			SQLiteDatabase databese) {
		// Inserts sessions keyed by the sessionID taken from getFromId, without deleting existing
		// rows. A conflicting row fails, is printed and is skipped. Observers are notified once,
		// with no argument, when the input was not empty.
		List<Session> temp = new ArrayList<Session>();
		temp.addAll(sessions);
		for (Session g : temp) {
			ContentValues values = new ContentValues();
			values.put("sessionID", g.getFromId());
			values.put("loginId", GalriTraCommon.getUid(StringsApp.getInstance()));
			values.put("sendTime", g.getSendTime());
			values.put("unreadCount", g.getUnreadNum());
			values.put("isRoom", g.getIsRoom());
			values.put("isTranslation", g.getIstranslation());
			values.put("isShowUserName", g.getIsShowName());
			values.put("content", g.getContent());
			values.put("type", g.sessionType);
			values.put("isAt", g.isAt);
			try {
				databese.insertOrThrow("SessionTable", null, values);
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}
		if (temp.size() > 0) {
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers();
		}
	}

	/**
	 * Unlike the other session writers, this binds loginId from each Session's own getLoginId
	 * rather than from the current account. With 'insert or replace', a row that conflicts with an
	 * existing one on a uniqueness constraint takes its place. All rows go in one transaction.
	 */
	public synchronized static void insert_SessionTableRepalce(List<Session> session,
			SQLiteDatabase database) {
		List<Session> temp = new ArrayList<Session>();
		temp.addAll(session);
		SQLiteStatement stm = null;
		StringBuffer sb = new StringBuffer();
		sb.append("insert or replace into ").append("SessionTable")
				.append(" ( ").append("isTranslation").append(" , ")
				.append("isRoom").append(" , ").append("unreadCount")
				.append(" , ").append("isShowUserName").append(" , ")
				.append("sessionID").append(" , ").append("isAt")
				.append(" , ").append("sendTime").append(" , ")
				.append("content").append(" , ").append("type")
				.append(" , ").append("loginId").append(" ) ")
				.append("values (?,?,?,?,?,?,?,?,?,?)");
		stm = database.compileStatement(sb.toString());
		database.beginTransaction();

		Session mSession = null;

		for (int i = 0, l = temp.size(); i < l; i++) {
			mSession = temp.get(i);
			stm.clearBindings();
			// Bind positions follow the column list built above: 1 isTranslation, 2 isRoom, 3
			// unreadCount, 4 isShowUserName, 5 sessionID, 6 isAt, 7 sendTime, 8 content, 9 type,
			// 10 loginId.
			stm.bindLong(1, mSession.istranslation);
			stm.bindLong(2, mSession.getIsRoom());
			stm.bindLong(3, mSession.getUnreadNum());
			stm.bindLong(4, mSession.getIsShowName());
			// An empty fromId, content or loginId is not bound for that row. Bindings are cleared
			// for each row, so that slot holds NULL.
			if (!TextUtils.isEmpty(mSession.getFromId())) {
				stm.bindString(5, mSession.getFromId());
			}
			stm.bindLong(6, mSession.isAt);
			stm.bindLong(7, mSession.getSendTime());
			if (!TextUtils.isEmpty(mSession.getContent())) {
				stm.bindString(8, mSession.getContent());
			}
			stm.bindLong(9, mSession.sessionType);
			if (!TextUtils.isEmpty(mSession.getLoginId())) {
				stm.bindString(10, mSession.getLoginId());
			}
			// A row saved with a NULL sessionID is removed by clean_SessionTable and is left out
			// of the session list queries.
			stm.executeInsert();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		if (temp.size() > 0) {
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers();
		}
	}

	/**
	 * Inserts one session for the current account. Observers receive the session, and true is
	 * returned, only when the insert succeeded.
	 */
	public synchronized static boolean insert_SessionTable(Session session, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("sessionID", session.getFromId());
		values.put("loginId", GalriTraCommon.getUid(StringsApp.getInstance()));
		values.put("sendTime", session.getSendTime());
		values.put("unreadCount", session.getUnreadNum());
		values.put("isRoom", session.getIsRoom());
		values.put("isTranslation", session.getIstranslation());
		values.put("isShowUserName", session.getIsShowName());
		values.put("content", session.getContent());
		values.put("type", session.sessionType);
		values.put("isAt", session.isAt);

		boolean isOk = true;
		try {
			databese.insertOrThrow("SessionTable", null, values);
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers(session);

		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Writes sendTime, unreadCount, content, isRoom and isAt. isTranslation, isShowUserName and
	 * type keep their stored values. Returns true even if no session matched.
	 */
	public synchronized static boolean update_SessionTable(Session session, SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("sendTime", session.getSendTime());
		values.put("unreadCount", session.getUnreadNum());
		values.put("content", session.getContent());
		values.put("isRoom", session.getIsRoom());
		values.put("isAt", session.isAt);
		boolean isOk = true;
		try {
			databese.update("SessionTable", values,
					"sessionID = ? AND loginId=?",
					whereArgs(session.getFromId(), GalriTraCommon.getUid(StringsApp.getInstance())));
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers(session);

		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Changes only the isTranslation flag of one session, then notifies observers with the
	 * session.
	 */
	public synchronized static boolean update_Transtation_SessionTable(Session session,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("isTranslation", session.getIstranslation());
		boolean isOk = true;
		try {
			databese.update("SessionTable", values,
					"sessionID = ? AND loginId=?",
					whereArgs(session.getFromId(), GalriTraCommon.getUid(StringsApp.getInstance())));
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers(session);

		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * The isShowUserName column is written from session.getIsShowName().
	 */
	public synchronized static boolean update_IsShowName_SessionTable(Session session,
			SQLiteDatabase databese) {
		// Observers receive the session after the update. false is returned only on a constraint
		// exception.
		ContentValues values = new ContentValues();
		values.put("isShowUserName", session.getIsShowName());
		boolean isOk = true;
		try {
			databese.update("SessionTable", values,
					"sessionID = ? AND loginId=?",
					whereArgs(session.getFromId(), GalriTraCommon.getUid(StringsApp.getInstance())));
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers(session);

		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Changes only isAt for one session of the current account.
	 */
	public synchronized static boolean update_isAt_SessionTable(Session session,
			SQLiteDatabase databese) {
		ContentValues values = new ContentValues();
		values.put("isAt", session.isAt);
		boolean isOk = true;
		Log.d("session", "update_isAt_SessionTable");
		try {
			databese.update("SessionTable", values,
					"sessionID = ? AND loginId=?",
					whereArgs(session.getFromId(), GalriTraCommon.getUid(StringsApp.getInstance())));
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers(session);
		} catch (SQLiteConstraintException ex) {
			isOk = false;
			ex.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Deletes one session of the current account and notifies observers with no argument. Returns
	 * true whenever the delete ran.
	 */
	public synchronized static boolean delete_SessionTable(String sessionId, SQLiteDatabase database) {
		try {
			database.delete("SessionTable",
					"sessionID = ? AND loginId=?",
					whereArgs(sessionId, GalriTraCommon.getUid(StringsApp.getInstance())));
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes sessions with an empty or NULL sessionID for all accounts, since the statement has
	 * no loginId condition.
	 */
	public synchronized static boolean clean_SessionTable(SQLiteDatabase database) {
		try {
			database.execSQL("DELETE  FROM SessionTable WHERE  ( sessionID = ''  OR sessionID IS NULL )");
			SessionTable.tableObservable.setObservableChanged();
			SessionTable.tableObservable.notifyObservers();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Maps the first matching session. loginId is not read back here, while the list query does
	 * set it.
	 */
	public synchronized static Session query_SessionTable(String sessionId, SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM SessionTable WHERE sessionID=?"
					+ " AND loginId=?";
			cursor = database.rawQuery(sql,
					whereArgs(sessionId, GalriTraCommon.getUid(StringsApp.getInstance())));
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int fromIdColumn = cursor.getColumnIndex("sessionID");
				int sendTimeColumn = cursor.getColumnIndex("sendTime");
				int unreadNumColumn = cursor.getColumnIndex("unreadCount");
				int isRoomColumn = cursor.getColumnIndex("isRoom");
				int isTranlationColumn = cursor.getColumnIndex("isTranslation");
				int isShowUserNameColumn = cursor.getColumnIndex("isShowUserName");
				int typeColumn = cursor.getColumnIndex("type");
				int contentColumn = cursor.getColumnIndex("content");
				int isAtColumn = cursor.getColumnIndex("isAt");
				Session session = new Session();
				session.setFromId(cursor.getString(fromIdColumn));
				session.setSendTime(cursor.getLong(sendTimeColumn));
				session.setUnreadNum(cursor.getInt(unreadNumColumn));
				session.setIsRoom(cursor.getInt(isRoomColumn));
				session.setIstranslation(cursor.getInt(isTranlationColumn));
				session.setIsShowName(cursor.getInt(isShowUserNameColumn));
				session.sessionType = cursor.getInt(typeColumn);
				session.setContent(cursor.getString(contentColumn));
				session.isAt = cursor.getInt(isAtColumn);
				return session;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public synchronized static List<Session> query_SessionTable(SQLiteDatabase database) {
		Cursor cursor = null;
		List<Session> sessions = new ArrayList<Session>();
		try {
			// 'sesion_id_match' 会话固定排在最前，其余按发送时间倒序
			String sql = "SELECT * FROM(SELECT *,CASE WHEN sessionID =  'sesion_id_match' THEN 99999999999999 ELSE sendTime END AS xxxxx    FROM SessionTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND   sessionID IS NOT NULL  AND  sessionID <>  '' ) ORDER BY xxxxx  DESC ";
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return sessions;
			}
			if (cursor.moveToFirst()) {
				int fromIdColumn = cursor.getColumnIndex("sessionID");
				int loginIdColumn = cursor.getColumnIndex("loginId");
				int sendTimeColumn = cursor.getColumnIndex("sendTime");
				int unreadNumColumn = cursor.getColumnIndex("unreadCount");
				int isRoomColumn = cursor.getColumnIndex("isRoom");
				int isTranlationColumn = cursor.getColumnIndex("isTranslation");
				int isShowUserNameColumn = cursor.getColumnIndex("isShowUserName");
				int typeColumn = cursor.getColumnIndex("type");
				int contentColumn = cursor.getColumnIndex("content");
				int isatColumn = cursor.getColumnIndex("isAt");
				do {
					Session session = new Session();
					session.setFromId(cursor.getString(fromIdColumn));
					session.setLoginId(cursor.getString(loginIdColumn));
					session.setSendTime(cursor.getLong(sendTimeColumn));
					session.setUnreadNum(cursor.getInt(unreadNumColumn));
					session.setIsRoom(cursor.getInt(isRoomColumn));
					session.setIstranslation(cursor.getInt(isTranlationColumn));
					session.setIsShowName(cursor.getInt(isShowUserNameColumn));
					session.sessionType = cursor.getInt(typeColumn);
					session.setContent(cursor.getString(contentColumn));
					session.isAt = cursor.getInt(isatColumn);
					sessions.add(session);
				} while (cursor.moveToNext());
			} else {
				// No sessions gives null, while a missing cursor gives an empty list.
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sessions;
	}

	// 取出指定聊天室session
	public synchronized static Session queryRoom_SessionTable(String sessionId,
			SQLiteDatabase database) {
		// Returns the room session with this id. content and isAt are not read, so they keep the
		// Session defaults.
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM SessionTable WHERE loginId=?"
					+ " AND isRoom=1 AND sessionID=?"
					+ " ORDER BY sendTime DESC ";
			cursor = database.rawQuery(sql,
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()), sessionId));
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int fromIdColumn = cursor.getColumnIndex("sessionID");
				int loginIdColumn = cursor.getColumnIndex("loginId");
				int sendTimeColumn = cursor.getColumnIndex("sendTime");
				int unreadNumColumn = cursor.getColumnIndex("unreadCount");
				int isRoomColumn = cursor.getColumnIndex("isRoom");
				int istranslationColumn = cursor.getColumnIndex("isTranslation");
				int isShowNameColumn = cursor.getColumnIndex("isShowUserName");
				int typeColumn = cursor.getColumnIndex("type");
				Session session = new Session();
				session.setFromId(cursor.getString(fromIdColumn));
				session.setLoginId(cursor.getString(loginIdColumn));
				session.setSendTime(cursor.getLong(sendTimeColumn));
				session.setUnreadNum(cursor.getInt(unreadNumColumn));
				session.setIsRoom(cursor.getInt(isRoomColumn));
				session.setIstranslation(cursor.getInt(istranslationColumn));
				session.setIsShowName(cursor.getInt(isShowNameColumn));
				session.sessionType = cursor.getInt(typeColumn);
				return session;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	// 取出所有聊天室session
	public synchronized static List<Session> queryRoom_SessionTable(SQLiteDatabase database) {
		// Lists the current account's room sessions, newest sendTime first, without content or
		// isAt.
		Cursor cursor = null;
		List<Session> sessions = new ArrayList<Session>();
		try {
			String sql = "SELECT * FROM SessionTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance())
					+ "' AND isRoom=1 AND sessionID IS NOT NULL  AND  sessionID <>  ''  ORDER BY sendTime DESC ";
			cursor = database.rawQuery(sql, null);
			if (cursor == null) {
				return sessions;
			}
			if (cursor.moveToFirst()) {
				int fromIdColumn = cursor.getColumnIndex("sessionID");
				int loginIdColumn = cursor.getColumnIndex("loginId");
				int sendTimeColumn = cursor.getColumnIndex("sendTime");
				int unreadNumColumn = cursor.getColumnIndex("unreadCount");
				int isRoomColumn = cursor.getColumnIndex("isRoom");
				int istranslationColumn = cursor.getColumnIndex("isTranslation");
				int isShowNameColumn = cursor.getColumnIndex("isShowUserName");
				int typeColumn = cursor.getColumnIndex("type");
				do {
					Session session = new Session();
					session.setFromId(cursor.getString(fromIdColumn));
					session.setLoginId(cursor.getString(loginIdColumn));
					session.setSendTime(cursor.getLong(sendTimeColumn));
					session.setUnreadNum(cursor.getInt(unreadNumColumn));
					session.setIsRoom(cursor.getInt(isRoomColumn));
					session.setIstranslation(cursor.getInt(istranslationColumn));
					session.setIsShowName(cursor.getInt(isShowNameColumn));
					session.sessionType = cursor.getInt(typeColumn);
					sessions.add(session);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sessions;
	}

	// -------------------User---------------
	public synchronized static void insert_UserTable(List<Login> logins, int groupId,
			SQLiteDatabase database) {
		// Stores each user under the groupId argument, not login.groupId. A null or empty uid is
		// skipped. No transaction wraps the loop.
		List<Login> temp = new ArrayList<Login>();
		temp.addAll(logins);
		for (Login login : temp) {
			if (login.uid == null || login.uid.equals("")) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("uid", login.uid);
			values.put("loginId", GalriTraCommon.getUid(StringsApp.getInstance()));
			values.put("userId", login.userID);
			values.put("belongTo", login.belongTo);
			values.put("userName", login.userName);
			values.put("firstName", login.firstName);
			values.put("lastName", login.lastName);
			values.put("country", login.userCountry);
			values.put("email", login.userEmail);
			values.put("face", login.userFace);
			values.put("sign", login.userSign);
			values.put("type", login.type);
			values.put("isFriend", login.isFriend);
			values.put("markName", login.markName);
			values.put("groupId", groupId);
			values.put("authstatus", login.authstatus);
			// Deleting this uid for the current account first makes the insert a replace, so the
			// user ends up with one row, in the newest group.
			delete_UserTable(login, database);
			try {
				database.insertOrThrow("UserTable", null, values);
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Rewrites a user's profile columns by uid for the current account. uid and userId are not
	 * changed, and groupId comes from login.groupId. Returns without writing for a null or empty
	 * uid.
	 */
	public synchronized static void update_UserTable(Login login, SQLiteDatabase database) {
		if (login.uid == null || login.uid.equals("")) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("belongTo", login.belongTo);
		values.put("userName", login.userName);
		values.put("firstName", login.firstName);
		values.put("lastName", login.lastName);
		values.put("country", login.userCountry);
		values.put("email", login.userEmail);
		values.put("face", login.userFace);
		values.put("sign", login.userSign);
		values.put("type", login.type);
		values.put("isFriend", login.isFriend);
		values.put("markName", login.markName);
		values.put("groupId", login.groupId);
		values.put("authstatus", login.authstatus);
		try {
			database.update("UserTable", values,
					"uid = ? AND loginId=?",
					whereArgs(login.uid, GalriTraCommon.getUid(StringsApp.getInstance())));
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Moves every user of this account in groupId into group 0. With groupId 3, all members of
	 * group 3 get groupId 0.
	 */
	public synchronized static void update_UserTable(int groupId, SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("groupId", 0);
		try {
			database.update("UserTable", values,
					"groupId = " + groupId + " AND loginId='"
							+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'", null);
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Single-user form of insert_UserTable: skips a null or empty uid, deletes the user's old row,
	 * then inserts it with the given groupId.
	 */
	public synchronized static void insert_UserTable(Login login, int groupId,
			SQLiteDatabase database) {
		if (login.uid == null || login.uid.equals("")) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("uid", login.uid);
		values.put("loginId", GalriTraCommon.getUid(StringsApp.getInstance()));
		values.put("userId", login.userID);
		values.put("belongTo", login.belongTo);
		values.put("userName", login.userName);
		values.put("firstName", login.firstName);
		values.put("lastName", login.lastName);
		values.put("country", login.userCountry);
		values.put("email", login.userEmail);
		values.put("face", login.userFace);
		values.put("sign", login.userSign);
		values.put("type", login.type);
		values.put("isFriend", login.isFriend);
		values.put("markName", login.markName);
		values.put("groupId", groupId);
		values.put("authstatus", login.authstatus);
		delete_UserTable(login, database);
		try {
			database.insertOrThrow("UserTable", null, values);
		} catch (SQLiteConstraintException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Works in two phases. First every uid in the list is deleted for the current account in one
	 * transaction. Then each entry is written with 'insert or ignore' followed by an update, in a
	 * second transaction.
	 */
	public synchronized static void insert_ListUserTable(List<UserGroupIdEntity> userGroupIdEntitys,
			SQLiteDatabase database) {
		// The account uid is read once and bound for every row of phase two.
		String loginid = GalriTraCommon.getUid(StringsApp.getInstance());
		SQLiteStatement stm_del = database
				.compileStatement("DELETE FROM UserTable WHERE uid=? AND loginId='"
						+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'");
		database.beginTransaction();
		for (UserGroupIdEntity c : userGroupIdEntitys) {
			// Phase one does not skip empty uids. An empty uid deletes rows whose uid is '', and a
			// null uid makes bindString throw IllegalArgumentException.
			stm_del.bindString(1, c.login.uid);
			stm_del.executeUpdateDelete();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		SQLiteStatement stm = null;
		stm = database.compileStatement("insert or ignore into UserTable(uid,loginId,userId,belongTo,userName,firstName,lastName,country,email,face,sign,type,isFriend,markName,groupId,authstatus) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

		SQLiteStatement upStm = database.compileStatement("update UserTable set userId=?,belongTo=?,userName=?,firstName=?,lastName=?,country=?,email=?,face=?,sign=?,isFriend=?,markName=?,groupId=?,authstatus=? where uid=? and loginId=? and type=?");
		database.beginTransaction();
		UserGroupIdEntity temp = null;
		for (int i = 0, l = userGroupIdEntitys.size(); i < l; i++) {
			temp = userGroupIdEntitys.get(i);
			Login login = temp.login;
			// An entry with an empty uid is skipped, and later entries are still written.
			if (TextUtils.isEmpty(login.uid)) {
				continue;
			}
			stm.bindString(1, login.uid);
			stm.bindString(2, loginid);
			// Null or empty text fields are bound as the empty string, so phase two never stores
			// NULL in these columns.
			stm.bindString(3, TextUtils.isEmpty(login.userID) ? "" : login.userID);
			stm.bindString(4, TextUtils.isEmpty(login.belongTo) ? "" : login.belongTo);
			stm.bindString(5, TextUtils.isEmpty(login.userName) ? "" : login.userName);
			stm.bindString(6, TextUtils.isEmpty(login.firstName) ? "" : login.firstName);
			stm.bindString(7, TextUtils.isEmpty(login.lastName) ? "" : login.lastName);
			stm.bindString(8, TextUtils.isEmpty(login.userCountry) ? ""
					: login.userCountry);
			stm.bindString(9, TextUtils.isEmpty(login.userEmail) ? "" : login.userEmail);
			stm.bindString(10, TextUtils.isEmpty(login.userFace) ? "" : login.userFace);
			stm.bindString(11, TextUtils.isEmpty(login.userSign) ? "" : login.userSign);
			stm.bindString(12, TextUtils.isEmpty(login.type) ? "" : login.type);
			stm.bindLong(13, login.isFriend);
			stm.bindString(14, TextUtils.isEmpty(login.markName) ? "" : login.markName);
			stm.bindLong(15, temp.groupId);
			stm.bindLong(16, login.authstatus);

			upStm.bindString(1, TextUtils.isEmpty(login.userID) ? "" : login.userID);
			upStm.bindString(2, TextUtils.isEmpty(login.belongTo) ? "" : login.belongTo);
			upStm.bindString(3, TextUtils.isEmpty(login.userName) ? "" : login.userName);
			upStm.bindString(4, TextUtils.isEmpty(login.firstName) ? "" : login.firstName);
			upStm.bindString(5, TextUtils.isEmpty(login.lastName) ? "" : login.lastName);
			upStm.bindString(6, TextUtils.isEmpty(login.userCountry) ? ""
					: login.userCountry);
			upStm.bindString(7, TextUtils.isEmpty(login.userEmail) ? "" : login.userEmail);
			upStm.bindString(8, TextUtils.isEmpty(login.userFace) ? "" : login.userFace);
			upStm.bindString(9, TextUtils.isEmpty(login.userSign) ? "" : login.userSign);
			upStm.bindLong(10, login.isFriend);
			upStm.bindString(11, TextUtils.isEmpty(login.markName) ? "" : login.markName);
			upStm.bindLong(12, temp.groupId);
			upStm.bindLong(13, login.authstatus);
			upStm.bindString(14, login.uid);
			upStm.bindString(15, loginid);
			upStm.bindString(16, TextUtils.isEmpty(login.type) ? "" : login.type);

			// When the insert is ignored, the update that follows writes this entry's values into
			// an existing row with the same uid, account and type. A row of a different type is
			// left unchanged. After a normal insert, the update rewrites the same values.
			stm.executeInsert();
			upStm.executeUpdateDelete();

		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * A null uid returns without deleting. Exceptions from the delete are not caught.
	 */
	public synchronized static void delete_UserTable(Login login, SQLiteDatabase database) {
		if (login.uid == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("uid").append("=?")
				.append(" AND ")
				.append("loginId").append("=?");
		database.delete("UserTable", buffer.toString(),
				whereArgs(login.uid, GalriTraCommon.getUid(StringsApp.getInstance())));
	}

	/**
	 * Clears every user of the current account. Returns true when the delete ran.
	 */
	public synchronized static boolean deleteAll_UserTable(SQLiteDatabase database) {
		try {
			database.delete(
					"UserTable",
					"loginId='" + GalriTraCommon.getUid(StringsApp.getInstance())
							+ "'", null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the user with this uid for the current account, or null. groupName is filled by a
	 * second lookup through GroupTable. If that finds no group, groupName stays at the Login
	 * default.
	 */
	public synchronized static Login query_UserTable(final String uid, SQLiteDatabase database) {
		Cursor cursor = null;
		Login contact = new Login();
		try {
			String sql = "SELECT * FROM UserTable WHERE uid=? AND loginId=?";

			cursor = database.rawQuery(sql,
					whereArgs(uid, GalriTraCommon.getUid(StringsApp.getInstance())));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					int useridColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int belongToColumn = cursor.getColumnIndex("belongTo");
					int firstNameColumn = cursor.getColumnIndex("firstName");
					int lastNameColumn = cursor.getColumnIndex("lastName");
					int userCountryColumn = cursor.getColumnIndex("country");
					int userEmailColumn = cursor.getColumnIndex("email");
					int userFacesColumn = cursor.getColumnIndex("face");
					int userSignColumn = cursor.getColumnIndex("sign");
					int userTypeColumn = cursor.getColumnIndex("type");
					int userIsFriendColumn = cursor.getColumnIndex("isFriend");
					int userMarkNameColumn = cursor.getColumnIndex("markName");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int authstatusColumn = cursor.getColumnIndex("authstatus");
					contact.uid = cursor.getString(uidColumn);
					contact.userID = cursor.getString(useridColumn);
					contact.userName = cursor.getString(userNameColumn);
					contact.belongTo = cursor.getString(belongToColumn);
					contact.firstName = cursor.getString(firstNameColumn);
					contact.lastName = cursor.getString(lastNameColumn);
					contact.userCountry = cursor.getString(userCountryColumn);
					contact.userEmail = cursor.getString(userEmailColumn);
					contact.userFace = cursor.getString(userFacesColumn);
					contact.userSign = cursor.getString(userSignColumn);
					contact.type = cursor.getString(userTypeColumn);
					contact.isFriend = cursor.getInt(userIsFriendColumn);
					contact.markName = cursor.getString(userMarkNameColumn);
					contact.groupId = cursor.getInt(groupIdColumn);
					contact.authstatus = cursor.getInt(authstatusColumn);
					GroupTable groupTable = new GroupTable(database);
					Group g = groupTable.query(contact.groupId);
					if (g != null) {
						contact.groupName = g.teamName;
					}

					return contact;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Matches on the userId column, not uid, even though the parameter is named uid. Otherwise it
	 * maps the row and resolves the group name the same way query_UserTable does.
	 */
	public synchronized static Login queryUserId_UserTable(final String uid,
			SQLiteDatabase database) {
		Cursor cursor = null;
		Login contact = new Login();
		try {
			String sql = "SELECT * FROM UserTable WHERE userId=? AND loginId=?";
			cursor = database.rawQuery(sql,
					whereArgs(uid, GalriTraCommon.getUid(StringsApp.getInstance())));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					int useridColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int belongToColumn = cursor.getColumnIndex("belongTo");
					int firstNameColumn = cursor.getColumnIndex("firstName");
					int lastNameColumn = cursor.getColumnIndex("lastName");
					int userCountryColumn = cursor.getColumnIndex("country");
					int userEmailColumn = cursor.getColumnIndex("email");
					int userFacesColumn = cursor.getColumnIndex("face");
					int userSignColumn = cursor.getColumnIndex("sign");
					int userTypeColumn = cursor.getColumnIndex("type");
					int userIsFriendColumn = cursor.getColumnIndex("isFriend");
					int userMarkNameColumn = cursor.getColumnIndex("markName");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int authstatusColumn = cursor.getColumnIndex("authstatus");
					contact.uid = cursor.getString(uidColumn);
					contact.userID = cursor.getString(useridColumn);
					contact.userName = cursor.getString(userNameColumn);
					contact.belongTo = cursor.getString(belongToColumn);
					contact.firstName = cursor.getString(firstNameColumn);
					contact.lastName = cursor.getString(lastNameColumn);
					contact.userCountry = cursor.getString(userCountryColumn);
					contact.userEmail = cursor.getString(userEmailColumn);
					contact.userFace = cursor.getString(userFacesColumn);
					contact.userSign = cursor.getString(userSignColumn);
					contact.type = cursor.getString(userTypeColumn);
					contact.isFriend = cursor.getInt(userIsFriendColumn);
					contact.markName = cursor.getString(userMarkNameColumn);
					contact.groupId = cursor.getInt(groupIdColumn);
					contact.authstatus = cursor.getInt(authstatusColumn);
					GroupTable groupTable = new GroupTable(database);
					Group g = groupTable.query(contact.groupId);
					if (g != null) {
						contact.groupName = g.teamName;
					}

					return contact;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the current account's users in one group. groupName is copied from the argument onto
	 * each entry without a lookup. Returns null when the group has no users.
	 */
	public synchronized static List<Login> queryList_UserTable(int groupId,
			String groupName, SQLiteDatabase database) {
		Cursor cursor = null;
		List<Login> contacts = new ArrayList<Login>();
		try {
			String sql = "SELECT * FROM UserTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + "' AND groupId=" + groupId;
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					int useridColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int belongToColumn = cursor.getColumnIndex("belongTo");
					int firstNameColumn = cursor.getColumnIndex("firstName");
					int lastNameColumn = cursor.getColumnIndex("lastName");
					int userCountryColumn = cursor.getColumnIndex("country");
					int userEmailColumn = cursor.getColumnIndex("email");
					int userFacesColumn = cursor.getColumnIndex("face");
					int userSignColumn = cursor.getColumnIndex("sign");
					int userTypeColumn = cursor.getColumnIndex("type");
					int userIsFriendColumn = cursor.getColumnIndex("isFriend");
					int userMarkNameColumn = cursor.getColumnIndex("markName");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int authstatusColumn = cursor.getColumnIndex("authstatus");
					do {
						Login contact = new Login();
						contact.uid = cursor.getString(uidColumn);
						contact.userID = cursor.getString(useridColumn);
						contact.userName = cursor.getString(userNameColumn);
						contact.belongTo = cursor.getString(belongToColumn);
						contact.firstName = cursor.getString(firstNameColumn);
						contact.lastName = cursor.getString(lastNameColumn);
						contact.userCountry = cursor.getString(userCountryColumn);
						contact.userEmail = cursor.getString(userEmailColumn);
						contact.userFace = cursor.getString(userFacesColumn);
						contact.userSign = cursor.getString(userSignColumn);
						contact.type = cursor.getString(userTypeColumn);
						contact.isFriend = cursor.getInt(userIsFriendColumn);
						contact.markName = cursor.getString(userMarkNameColumn);
						contact.groupId = cursor.getInt(groupIdColumn);
						contact.groupName = groupName;
						contact.authstatus = cursor.getInt(authstatusColumn);
						contacts.add(contact);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	public synchronized static List<Login> queryList_UserTable(String roomName,
			SQLiteDatabase database) {
		Cursor cursor = null;
		List<Login> contacts = new ArrayList<Login>();
		// A closed database returns null before any query runs.
		if (!database.isOpen()) {
			return null;
		}
		try {
			// The WHERE conditions on RoomUserTable drop the rows that have no join match, so the
			// LEFT JOIN acts as an inner join. Only users stored in UserTable and listed in the
			// room come back.
			String sql = "select UserTable.*  from UserTable left join RoomUserTable on RoomUserTable.uid = UserTable.uid  where UserTable.loginId = ?"
					+ " and RoomUserTable.loginid = ?"
					+ " and RoomUserTable.roomname = ?";
			cursor = database.rawQuery(sql,
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()),
							GalriTraCommon.getUid(StringsApp.getInstance()), roomName));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					int useridColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int belongToColumn = cursor.getColumnIndex("belongTo");
					int firstNameColumn = cursor.getColumnIndex("firstName");
					int lastNameColumn = cursor.getColumnIndex("lastName");
					int userCountryColumn = cursor.getColumnIndex("country");
					int userEmailColumn = cursor.getColumnIndex("email");
					int userFacesColumn = cursor.getColumnIndex("face");
					int userSignColumn = cursor.getColumnIndex("sign");
					int userTypeColumn = cursor.getColumnIndex("type");
					int userIsFriendColumn = cursor.getColumnIndex("isFriend");
					int userMarkNameColumn = cursor.getColumnIndex("markName");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int authstatusColumn = cursor.getColumnIndex("authstatus");
					do {
						Login contact = new Login();
						contact.uid = cursor.getString(uidColumn);
						contact.userID = cursor.getString(useridColumn);
						contact.userName = cursor.getString(userNameColumn);
						contact.belongTo = cursor.getString(belongToColumn);
						contact.firstName = cursor.getString(firstNameColumn);
						contact.lastName = cursor.getString(lastNameColumn);
						contact.userCountry = cursor.getString(userCountryColumn);
						contact.userEmail = cursor.getString(userEmailColumn);
						contact.userFace = cursor.getString(userFacesColumn);
						contact.userSign = cursor.getString(userSignColumn);
						contact.type = cursor.getString(userTypeColumn);
						contact.isFriend = cursor.getInt(userIsFriendColumn);
						contact.markName = cursor.getString(userMarkNameColumn);
						contact.groupId = cursor.getInt(groupIdColumn);
						contact.authstatus = cursor.getInt(authstatusColumn);
						contacts.add(contact);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * Counts the current account's users who belong to roomName, using the same join as
	 * queryList_UserTable(String, ...). Returns 0 when there is no cursor or on error.
	 */
	public synchronized static long queryListSize_UserTale(String roomName, SQLiteDatabase database) {
		Cursor cursor = null;
		long size = 0;
		try {
			String sql = "  SELECT COUNT(*) FROM UserTable left join RoomUserTable on RoomUserTable.uid = UserTable.uid WHERE UserTable.loginId=?"
					+ " and RoomUserTable.loginid=?"
					+ " and RoomUserTable.roomname=?";
			cursor = database.rawQuery(sql,
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()),
							GalriTraCommon.getUid(StringsApp.getInstance()), roomName));
			if (cursor == null) {
				return 0;
			}
			long cnt = 0;
			if (cursor.moveToFirst()) {
				cnt = cursor.getLong(0);
				return cnt;
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return size;
	}

	public synchronized static List<Login> queryListMax_UserTable(String roomName, int max,
			SQLiteDatabase database) {
		Cursor cursor = null;
		List<Login> contacts = new ArrayList<Login>();
		try {
			// max is placed after LIMIT, so max 5 returns at most five members, and a negative max
			// means no upper bound in SQLite. With no ORDER BY, which members come back is left to
			// SQLite.
			String sql = "  SELECT UserTable.* FROM UserTable left join RoomUserTable on RoomUserTable.uid = UserTable.uid WHERE UserTable.loginId=?"
					+ " and RoomUserTable.loginid=?"
					+ " and RoomUserTable.roomname=?"
					+ "  LIMIT  " + max;
			cursor = database.rawQuery(sql,
					whereArgs(GalriTraCommon.getUid(StringsApp.getInstance()),
							GalriTraCommon.getUid(StringsApp.getInstance()), roomName));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					int useridColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int belongToColumn = cursor.getColumnIndex("belongTo");
					int firstNameColumn = cursor.getColumnIndex("firstName");
					int lastNameColumn = cursor.getColumnIndex("lastName");
					int userCountryColumn = cursor.getColumnIndex("country");
					int userEmailColumn = cursor.getColumnIndex("email");
					int userFacesColumn = cursor.getColumnIndex("face");
					int userSignColumn = cursor.getColumnIndex("sign");
					int userTypeColumn = cursor.getColumnIndex("type");
					int userIsFriendColumn = cursor.getColumnIndex("isFriend");
					int userMarkNameColumn = cursor.getColumnIndex("markName");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int authstatusColumn = cursor.getColumnIndex("authstatus");
					do {
						Login contact = new Login();
						contact.uid = cursor.getString(uidColumn);
						contact.userID = cursor.getString(useridColumn);
						contact.userName = cursor.getString(userNameColumn);
						contact.belongTo = cursor.getString(belongToColumn);
						contact.firstName = cursor.getString(firstNameColumn);
						contact.lastName = cursor.getString(lastNameColumn);
						contact.userCountry = cursor.getString(userCountryColumn);
						contact.userEmail = cursor.getString(userEmailColumn);
						contact.userFace = cursor.getString(userFacesColumn);
						contact.userSign = cursor.getString(userSignColumn);
						contact.type = cursor.getString(userTypeColumn);
						contact.isFriend = cursor.getInt(userIsFriendColumn);
						contact.markName = cursor.getString(userMarkNameColumn);
						contact.groupId = cursor.getInt(groupIdColumn);
						contact.authstatus = cursor.getInt(authstatusColumn);
						contacts.add(contact);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * Collects only the uid column of every user of the current account. Returns null when there
	 * are none.
	 */
	public synchronized static List<String> queryList_UserTable(SQLiteDatabase database) {
		Cursor cursor = null;
		List<String> loginUps = new ArrayList<String>();
		try {
			String sql = "SELECT uid FROM UserTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					do {
						loginUps.add(cursor.getString(uidColumn));
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return loginUps;
	}

	/**
	 * Returns every stored user of the current account with all profile columns, but without
	 * groupName.
	 */
	public synchronized static List<Login> queryListLogin_UserTable(SQLiteDatabase database) {
		Cursor cursor = null;
		List<Login> contacts = new ArrayList<Login>();
		try {
			String sql = "SELECT * FROM UserTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + "'";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					int useridColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int belongToColumn = cursor.getColumnIndex("belongTo");
					int firstNameColumn = cursor.getColumnIndex("firstName");
					int lastNameColumn = cursor.getColumnIndex("lastName");
					int userCountryColumn = cursor.getColumnIndex("country");
					int userEmailColumn = cursor.getColumnIndex("email");
					int userFacesColumn = cursor.getColumnIndex("face");
					int userSignColumn = cursor.getColumnIndex("sign");
					int userTypeColumn = cursor.getColumnIndex("type");
					int userIsFriendColumn = cursor.getColumnIndex("isFriend");
					int userMarkNameColumn = cursor.getColumnIndex("markName");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int authstatusColumn = cursor.getColumnIndex("authstatus");
					do {
						Login contact = new Login();
						contact.uid = cursor.getString(uidColumn);
						contact.userID = cursor.getString(useridColumn);
						contact.userName = cursor.getString(userNameColumn);
						contact.belongTo = cursor.getString(belongToColumn);
						contact.firstName = cursor.getString(firstNameColumn);
						contact.lastName = cursor.getString(lastNameColumn);
						contact.userCountry = cursor.getString(userCountryColumn);
						contact.userEmail = cursor.getString(userEmailColumn);
						contact.userFace = cursor.getString(userFacesColumn);
						contact.userSign = cursor.getString(userSignColumn);
						contact.type = cursor.getString(userTypeColumn);
						contact.isFriend = cursor.getInt(userIsFriendColumn);
						contact.markName = cursor.getString(userMarkNameColumn);
						contact.groupId = cursor.getInt(groupIdColumn);
						contact.authstatus = cursor.getInt(authstatusColumn);
						contacts.add(contact);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * groupId > -1 keeps group 0 and every positive group and leaves out -1. Returns null when
	 * nothing matches.
	 */
	public synchronized static List<Login> queryListAllFriends_UserTable(SQLiteDatabase database) {
		Cursor cursor = null;
		List<Login> contacts = new ArrayList<Login>();
		try {
			String sql = "SELECT * FROM UserTable WHERE loginId='"
					+ GalriTraCommon.getUid(StringsApp.getInstance()) + "' AND groupId> -1 ";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int uidColumn = cursor.getColumnIndex("uid");
					int useridColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int belongToColumn = cursor.getColumnIndex("belongTo");
					int firstNameColumn = cursor.getColumnIndex("firstName");
					int lastNameColumn = cursor.getColumnIndex("lastName");
					int userCountryColumn = cursor.getColumnIndex("country");
					int userEmailColumn = cursor.getColumnIndex("email");
					int userFacesColumn = cursor.getColumnIndex("face");
					int userSignColumn = cursor.getColumnIndex("sign");
					int userTypeColumn = cursor.getColumnIndex("type");
					int userIsFriendColumn = cursor.getColumnIndex("isFriend");
					int userMarkNameColumn = cursor.getColumnIndex("markName");
					int groupIdColumn = cursor.getColumnIndex("groupId");
					int authstatusColumn = cursor.getColumnIndex("authstatus");
					do {
						Login contact = new Login();
						contact.uid = cursor.getString(uidColumn);
						contact.userID = cursor.getString(useridColumn);
						contact.userName = cursor.getString(userNameColumn);
						contact.belongTo = cursor.getString(belongToColumn);
						contact.firstName = cursor.getString(firstNameColumn);
						contact.lastName = cursor.getString(lastNameColumn);
						contact.userCountry = cursor.getString(userCountryColumn);
						contact.userEmail = cursor.getString(userEmailColumn);
						contact.userFace = cursor.getString(userFacesColumn);
						contact.userSign = cursor.getString(userSignColumn);
						contact.type = cursor.getString(userTypeColumn);
						contact.isFriend = cursor.getInt(userIsFriendColumn);
						contact.markName = cursor.getString(userMarkNameColumn);
						contact.groupId = cursor.getInt(groupIdColumn);
						contact.authstatus = cursor.getInt(authstatusColumn);
						contacts.add(contact);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
}
