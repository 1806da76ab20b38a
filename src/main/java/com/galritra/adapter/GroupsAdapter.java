/*
 * An expandable list with exactly two groups over lists that the caller owns and changes. Group 0
 * shows the recommended rooms plus, when showMore is set, a trailing "see more" child. Group 1
 * shows the user's rooms with a member count from mRoomUserList. The lists are held by reference,
 * so the caller edits them and calls notifyDataSetChanged; setShowMore likewise only changes what
 * the next redraw reports.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.entity.RecommendRoom;
import com.galritra.entity.Room;

import java.util.List;
import java.util.Map;

/**
 * Business groups: group 0 the recommended rooms (with a "see more" row while more pages wait),
 * group 1 the user's own chat rooms.
 */
public class GroupsAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final List<Room> mRooms;
	private final List<RecommendRoom> mRecommendRooms;
	/**
	 * Looked up with a Room as the key, so counts depend on Room's equals and hashCode. A room
	 * missing here shows an empty count.
	 */
	private final Map<Room, List<Login>> mRoomUserList;
	private boolean showMore = false;

	public GroupsAdapter(Context context, List<Room> rooms, List<RecommendRoom> recommendRooms,
			Map<Room, List<Login>> roomUserList) {
		mContext = context;
		mRooms = rooms;
		mRecommendRooms = recommendRooms;
		mRoomUserList = roomUserList;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, 5 recommended rooms with showMore set give 6 children, the sixth being the
		// "see more" row.
		return groupPosition == 0 ? mRecommendRooms.size() + (showMore ? 1 : 0) : mRooms.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the whole list as the group object.
		return groupPosition == 0 ? mRecommendRooms : mRooms;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			// The extra child past the end of the list has no item, so callers get null for the
			// "see more" row.
			return childPosition < mRecommendRooms.size() ? mRecommendRooms.get(childPosition) : null;
		}
		return mRooms.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids. Because hasStableIds is false, the list does not rely on them
		// across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				groupPosition == 0 ? R.string.recommend_groups : R.string.my_groups);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
		if (groupPosition == 0) {
			// An index equal to the list size can only be the extra row counted when showMore is
			// set.
			if (childPosition == mRecommendRooms.size()) {
				name.setText(R.string.see_more);
				detail.setText("");
			} else {
				RecommendRoom room = mRecommendRooms.get(childPosition);
				name.setText(room.roomname);
				// Shown as current over maximum members, for example "12/50".
				detail.setText(room.usercount + "/" + room.maxcount);
			}
		} else {
			Room room = mRooms.get(childPosition);
			// Rooms without a custom name share the generic room label.
			name.setText(room.changeName != null && room.changeName.length() > 0
					? room.changeName : mContext.getString(R.string.room_chat));
			List<Login> users = mRoomUserList.get(room);
			detail.setText(users == null ? "" : String.valueOf(users.size()));
		}
		return convertView;
	}
}
