/*
 * Fetches one room's full data by name and writes the room and its members into the local database
 * in the background. Each member gets a row in the room-user table and the user table, and any
 * group id already stored for that uid is kept. The room's user type and translator id come from
 * the member list before the room row is saved. A non-empty changeName also triggers a broadcast.
 * All the work is done in doInBackground, and onPostExecute is empty.
 */
package com.galritra.action;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.Room;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRoomProductTask extends AsyncTask<Object, Object, Boolean> {
	private String roomname;
	private Context context;
	/**
	 * Defaults to "" when the caller gives no translator. A member with role 3 overrides it.
	 */
	private String translatorID = "";
	private Boolean isStartActivity = false;
	
	public GetRoomProductTask(Context context, String roomname) {
		super();
		this.roomname = roomname;
		this.context = context;
		isStartActivity = false;
	}
	
	public GetRoomProductTask(Context context, String roomname,
			String translatorID) {
		super();
		this.roomname = roomname;
		this.context = context;
		this.translatorID = translatorID;
		isStartActivity = false;
	}
	
	public GetRoomProductTask(Context context, String roomname, String translatorID, Boolean startActivity) {
		super();
		this.roomname = roomname;
		this.context = context;
		this.translatorID = translatorID;
		this.isStartActivity = startActivity;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			Room room = GalriTraCommon.getGalriTraInfo().getRoomFullByRoom(roomname);
			if (room == null) {
				return false;
			}

			DBHelper dbHelper = DBHelper.getInstance(context);

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			RoomUserTable mRoomUserDB = new RoomUserTable(db);
			UserTable mUserTable = new UserTable(db);

			List<Login> oldUsers = mUserTable.queryListLogin();
			// Maps each existing uid to its stored login, so re-inserting a user keeps the group
			// it already had.
			Map<String, Login> userUids = new HashMap<String, Login>();
			for (Login login : oldUsers) {
				userUids.put(login.uid, login);
			}

			RoomTable mRoomDB = new RoomTable(db);
			// This is set before the loop so that a role-3 member can replace it. If several
			// members have role 3, the last one wins.
			room.translatorId = translatorID;
			for (Login user : room.userList) {
				// Each room-user insert is caught on its own, so one failing row does not stop the
				// user insert or the rest of the loop.
				try {
					mRoomUserDB.insert(room.roomName, user.uid,
							user.roomMarkName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (userUids.containsKey(user.uid)) {
					mUserTable.insert(user, userUids.get(user.uid).groupId);
				} else {
					// -999 is the group id given to uids that were not already in the user table.
					mUserTable.insert(user, -999);
				}

				// The logged-in user's role in this room becomes the room's userType.
				if (user.uid.equals(GalriTraCommon.getUid(context))) {
					room.userType = user.roomRole;
				}
				// role 3 is the room's translator
				if (user.roomRole == 3) {
					room.translatorId = user.uid;
				}
			}
			// 更新（插入）房間
			try {
				// Wraps the single room in a list because the table's insert takes a list.
				List<Room> list=new ArrayList<>();
				list.add(room);
				mRoomDB.insert(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!StringHelper.isNullOrEmpty(room.changeName)) {
				Log.e("GetRoomProductTask", "RoomChangeName  : "+ room.changeName);
				Intent intent = new Intent(
						"CHATMAINACTIVITY_REFRESH_ROOM_CHANGNAME");
				intent.putExtra("RoomChangeName", room.roomName);
				intent.putExtra("RoomId", room.changeName);
				StringsApp.getInstance().sendBroadcast(intent);
			}
		} catch (Exception e) {
			// Only failures outside the inner try blocks give false, such as the database setup or
			// the room lookup. Swallowed insert errors still end in true.
			return false;
		}
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {

	}
}
