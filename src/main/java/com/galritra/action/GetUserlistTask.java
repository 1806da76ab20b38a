/*
 * Downloads the contact group list in the background, replaces the local user and group tables
 * with it, and reports back to the Handler. The tables are cleared and refilled only when the
 * state code is 0 and the group list is non-null. After that, the stored "agent" login is saved
 * back to the database if one exists. onPostExecute sends message 2101 carrying the GroupList for
 * any non-null result, even one with a non-zero code, and sends 2002 for null.
 */
package com.galritra.action;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.db.UserTable;
import com.galritra.entity.GroupList;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

public class GetUserlistTask extends AsyncTask<Object, Object, GroupList> {
	private String uid;
	private Context context;
	private Handler handler;

	public GetUserlistTask(Context context, Handler handler, String uid) {
		super();
		this.uid = uid;
		// The application context is always used, whatever context is passed.
		this.context = StringsApp.getInstance();
		this.handler = handler;
	}

	@Override
	protected GroupList doInBackground(Object... params) {
		GroupList group = null;
		try {
			group = GalriTraCommon.getGalriTraInfo().getUserList();
			if (group != null && group.mState != null && group.mState.code == 0) {
				if (group.mGroupList != null) {
					DBHelper dbHelper = DBHelper.getInstance(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					GroupTable groupTable = new GroupTable(db);
					UserTable userTable = new UserTable(db);
					// Both tables are emptied before the insert, so only groups from this response
					// remain.
					userTable.deleteAll();
					groupTable.deleteAll();
					groupTable.insert(group.mGroupList);
					// When no "agent" value is stored, the current user id is used instead.
					String agent = GalritraCenter.getInstance().sharedHelper.getString("agent",
							GalriTraCommon.getUserId(context));
					if (!StringHelper.isNullOrEmpty(agent)) {
						GalritraCenter.getInstance().helper.saveLoginToDb(agent);
					}
				}
			}
		} catch (Exception e) {

		}
		// An exception raised after the fetch still returns the group, so onPostExecute reports
		// 2101 even if the database update failed part way.
		return group;
	}

	@Override
	protected void onPostExecute(GroupList result) {
		if (result != null) {
			Message msg = new Message();
			msg.what = 2101;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2002);
		}
		super.onPostExecute(result);
	}
}
