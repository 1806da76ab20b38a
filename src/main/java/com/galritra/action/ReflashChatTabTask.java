/*
 * Rebuilds the chat session list in the background and hands the result to the list adapter.
 * doInBackground reads the notification table and, when system messages are hidden and no
 * notification rows exist, drops a matching system session from the list. It then walks the
 * remaining sessions by index, filling sparse arrays with the contact, or the room and its
 * members, plus the latest messages. onPostExecute passes the list and all those arrays to the
 * adapter in one call.
 */
package com.galritra.action;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.galritra.adapter.ChatNewTabAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.NotifyTable;
import com.galritra.db.RoomTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.global.AsyncTask;

import java.util.List;

/**
 * Description: 刷新会话列表
 */
public class ReflashChatTabTask extends AsyncTask<List<Session>, Integer, Boolean> {

	private ChatNewTabAdapter adapter;
	private Context context;
	private List<Session> data;
	private NotifiyVo notifiyVo = new NotifiyVo();
	private SparseArray<Login> users = new SparseArray<Login>();
	private SparseArray<List<Login>> userLists = new SparseArray<List<Login>>();
	private SparseArray<Room> rooms = new SparseArray<Room>();
	/**
	 * Like the other sparse arrays, keyed by the session's position in data after any system
	 * session is removed.
	 */
	private SparseArray<List<MessageInfo>> messageinfos = new SparseArray<List<MessageInfo>>();// 每个会话的最新消息




	private UserTable userTable;
	private RoomTable roomTable;
	private MessageTable messageTable;
	private boolean IsHideSystemMsg = false;// 是否隐藏系统消息
	private boolean hasNotify = false;// 是否有通知

	public ReflashChatTabTask(ChatNewTabAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
		// Read once at construction, so a later change to the adapter's setting does not affect
		// this run.
		IsHideSystemMsg = adapter.isHideSystemMsg();
	}

	@Override
	protected Boolean doInBackground(List<Session>... params) {

		data = params[0];

		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

		NotifyTable notifyTable = new NotifyTable(DBHelper.getInstance(context).getReadableDatabase());
		notifiyVo = notifyTable.queryLast();


		List<NotifiyVo> results = notifyTable.query();
		// False when the query returns null or an empty list.
		hasNotify = results == null || results.isEmpty() ? false : true;



		userTable = new UserTable(db);
		roomTable = new RoomTable(db);
		messageTable = new MessageTable(db);
		// Emptied before filling so the arrays hold only this run's entries.
		users.clear();
		userLists.clear();
		rooms.clear();
		messageinfos.clear();
		
		// 处理隐藏系统消息
		if (IsHideSystemMsg && !hasNotify) {
			Session findBySystem = null;
			for (Session session : data) {
				// If several sessions match, the loop keeps the last one, so only that one is
				// removed.
				if (session.sessionType==1&&session.getFromId().equals("sesion_id")) {
					findBySystem = session;
				}
			}

			if (findBySystem != null && data.contains(findBySystem)) {
				data.remove(findBySystem);
			}
		}
		
		// The key i is the index after removal: if the session at index 0 was removed, the former
		// index 1 session is stored under key 0.
		for(int i=0;i<data.size();i++)
		{
			Session session = data.get(i);
			
			// Only type 0 sessions get contact or room lookups; other types get only their latest
			// messages.
			if (session.sessionType==0) {
				if (session.getIsRoom() == 0) {
					Login user = userTable.query(session.getFromId());
					users.put(i, user);
				} else {
					List<Login> subUsers = userTable.queryList(session.getFromId());
					userLists.put(i, subUsers);

					Room room = roomTable.query(session.getFromId());
					rooms.put(i, room);
				}
			}

			
			//查最新message
			List<MessageInfo> latestMessages = messageTable.query(session.getFromId(),0,session.getIsRoom());
			messageinfos.put(i, latestMessages);
		}
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// doInBackground always returns true, so the adapter is refreshed whenever the task
		// finishes.
		if (result) {
			adapter.reflashData(data, notifiyVo, users,userLists, rooms,messageinfos);
		}
	}
}
