/*
 * Renders the session list from data pushed in by reflashData, which replaces the sessions and the
 * side tables of users, rooms and messages together, then redraws. Every side table is a
 * SparseArray keyed by the row position in the session list, not by an id, so the caller must fill
 * them in the same order as the sessions. getView gets each row's title and preview from nameOf
 * and contentOf, then fills the time and the unread badge from the Session itself.
 */
package com.galritra.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.global.FeatureFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: each row the user or room, the latest message, its time and the unread count.
 */
public class ChatNewTabAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Never null: reflashData swaps a null list for an empty one, so getCount stays valid.
	 */
	private List<Session> mData = new ArrayList<Session>();
	private NotifiyVo mNotifiyVo;
	/**
	 * Keyed by row position. A missing key falls back to the raw sender id.
	 */
	private SparseArray<Login> mUsers = new SparseArray<Login>();
	private SparseArray<List<Login>> mUserLists = new SparseArray<List<Login>>();
	private SparseArray<Room> mRooms = new SparseArray<Room>();
	private SparseArray<List<MessageInfo>> mMessages = new SparseArray<List<MessageInfo>>();
	private boolean hideSystemMsg = false;

	public ChatNewTabAdapter(Context context) {
		mContext = context;
	}

	/** Whether the system notices row is left out when there is no notice. */
	public boolean isHideSystemMsg() {
		return hideSystemMsg;
	}

	public void reflashData(List<Session> data, NotifiyVo notifiyVo, SparseArray<Login> users,
			SparseArray<List<Login>> userLists, SparseArray<Room> rooms,
			SparseArray<List<MessageInfo>> messages) {
		mData = data == null ? new ArrayList<Session>() : data;
		mNotifiyVo = notifiyVo;
		// Unlike data, these must not be null, since nameOf and contentOf call get on them
		// directly.
		mUsers = users;
		mUserLists = userLists;
		mRooms = rooms;
		mMessages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Session getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * For sessionType 1, the system id shows the localized system label and any other id shows
	 * itself. Rooms show their custom name, else a generic label, and people show their display
	 * name from mUsers, else the sender id.
	 */
	private String nameOf(int position, Session session) {
		if (session.sessionType == 1) {
			if (Session.SYSTEM_SESION_ID.equals(session.getFromId())) {
				return mContext.getString(R.string.system_info);
			}
			return session.getFromId();
		}
		if (session.getIsRoom() == 1) {
			Room room = mRooms.get(position);
			if (room != null && room.changeName != null && room.changeName.length() > 0) {
				return room.changeName;
			}
			return mContext.getString(R.string.room_chat);
		}
		Login user = mUsers.get(position);
		return user != null ? user.getShowName() : session.getFromId();
	}

	private String contentOf(int position, Session session) {
		// For sessionType 1, the system session previews the current NotifiyVo content when one is
		// set; every other case uses the session's stored content.
		if (session.sessionType == 1) {
			return mNotifiyVo != null && Session.SYSTEM_SESION_ID.equals(session.getFromId())
					? mNotifiyVo.getContent() : session.getContent();
		}
		List<MessageInfo> messages = mMessages.get(position);
		if (messages == null || messages.isEmpty()) {
			return "";
		}
		// Only the newest message, the last in the list, is previewed. Types 1, 2 and 16 show a
		// bracketed localized label, type 3 shows its text, and any other type shows nothing.
		MessageInfo last = messages.get(messages.size() - 1);
		switch (last.type) {
		case 1:
			return "[" + mContext.getString(R.string.get_picture) + "]";
		case 2:
			return "[" + mContext.getString(R.string.get_voice) + "]";
		case 3:
			return last.content;
		case 16:
			return "[" + mContext.getString(R.string.red_packet) + "]";
		default:
			return "";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chats_item, parent, false);
		}
		Session session = getItem(position);
		((TextView) convertView.findViewById(R.id.username)).setText(nameOf(position, session));
		((TextView) convertView.findViewById(R.id.content)).setText(contentOf(position, session));
		((TextView) convertView.findViewById(R.id.releasetime)).setText(
				session.getSendTime() > 0 ? FeatureFunction.getChatTime(session.getSendTime()) : "");
		TextView count = (TextView) convertView.findViewById(R.id.message_count);
		count.setText(String.valueOf(session.getUnreadNum()));
		// The badge is hidden at zero or below, but its text is set anyway, so a reused row never
		// keeps a stale count.
		count.setVisibility(session.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
