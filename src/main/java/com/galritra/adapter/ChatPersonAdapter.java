/*
 * Fills the members grid of a chat from a list of ChatDetailEntity, picking each cell's content by
 * mType. The delete mode and the room are set from outside and only take effect on the next
 * getView, because setIsDelete and setRoom do not redraw, so callers must refresh the grid
 * themselves. A member whose uid matches the room's creatorUid never gets the delete mark.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.ChatDetailEntity;
import com.galritra.entity.Login;
import com.galritra.entity.Room;
import com.galritra.global.ImageLoader;

import java.util.List;

/**
 * The members grid of a chat's details: each member (type 0) with avatar and name, then the add (1),
 * remove (2) and mute (3) cells. In delete mode members show as removable.
 */
public class ChatPersonAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ChatDetailEntity> mList;
	/**
	 * One loader shared by all cells of the grid.
	 */
	private final ImageLoader mImageLoader = new ImageLoader();
	private String mRoomName;
	private Room mRoom;
	private boolean isDelete = false;

	public ChatPersonAdapter(Context context, List<ChatDetailEntity> list) {
		mContext = context;
		mList = list;
	}

	public ChatPersonAdapter(Context context, List<ChatDetailEntity> list, String roomName) {
		this(context, list);
		mRoomName = roomName;
	}

	public void setRoom(Room room) {
		mRoom = room;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChatDetailEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.d_chat_person_item, parent, false);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.chat_person_head);
		TextView name = (TextView) convertView.findViewById(R.id.chat_person_name);
		View deleteMark = convertView.findViewById(R.id.chat_person_delete);
		ChatDetailEntity item = getItem(position);
		// Reset first so a reused cell that showed a member does not keep its mark on an add,
		// remove or mute cell.
		deleteMark.setVisibility(View.GONE);
		switch (item.mType) {
		case 0:
			Login login = item.mLogin;
			name.setText(login == null ? "" : login.getShowName());
			// The placeholder is set before the async load, so a reused view does not show another
			// member's face in the meantime.
			head.setImageResource(R.drawable.avatar_default);
			if (login != null) {
				mImageLoader.getBitmap(mContext, head, null, login.userFace, 0, false, true);
				// Without a room no member counts as the creator, so in delete mode every member
				// shows the mark.
				boolean creator = mRoom != null && login.uid != null && login.uid.equals(mRoom.creatorUid);
				deleteMark.setVisibility(isDelete && !creator ? View.VISIBLE : View.GONE);
			}
			break;
		case 1:
			name.setText(R.string.add);
			head.setImageResource(R.drawable.d_chat_add_member);
			break;
		case 2:
			name.setText(R.string.delete);
			head.setImageResource(R.drawable.d_chat_remove_member);
			break;
		// Any mType other than 0, 1 or 2 lands here as the mute cell.
		default:
			name.setText(R.string.d_chat_mute);
			head.setImageResource(R.drawable.d_chat_mute);
			break;
		}
		return convertView;
	}
}
