/*
 * ExpandableListView adapter for contact groups, where each Group is a header showing its team
 * name and member count and its mUserList of Login entries are the children. A group's isCheck
 * flag acts as a hide switch: when it is true, getChildrenCount returns 0, so no members show even
 * while the group is expanded. Tapping a header's text flips the checkbox and isCheck, then
 * notifyDataSetChanged rebuilds the list. setData replaces the list without notifying, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.widget.AsyncImageView;

import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "TreeViewAdapter";
	private LayoutInflater mInflater;
	private List<Group> mGroupList;
	private Context context;

	public TreeViewAdapter(Context context, List<Group> list) {
		this.mGroupList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public void setData(List<Group> list) {
		// The list is only swapped here, and nothing is redrawn until the caller notifies.
		this.mGroupList = list;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.contact_tab_item,
					null);
			viewHolder = new ChildViewHolder();
			viewHolder.root = (LinearLayout) convertView
					.findViewById(R.id.layout_root);
			viewHolder.mHeaderImageView = (AsyncImageView) convertView
					.findViewById(R.id.headerimage);
			viewHolder.sign = (TextView) convertView.findViewById(R.id.prompt);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// If childPosition is past the current count, for example because the group was just
		// hidden, the recycled row is returned unchanged and keeps its old content.
		if(childPosition < getChildrenCount(groupPosition)) {
			Login login = (Login) getChild(groupPosition, childPosition);
			if (login != null) {
				// The display name is markName when it is non-empty, otherwise "first last" when
				// both parts are non-null and not both empty, otherwise userName. For example,
				// firstName "A" and lastName "" give "A " with a trailing space.
				String value = login.userName;
				if (login.markName != null && !login.markName.equals("")) {
					value = login.markName;
				} else if (login.firstName != null && login.lastName != null
						&& !(login.firstName + login.lastName).equals("")) {
					value = login.firstName + " " + login.lastName;
				}
				viewHolder.userName.setText(value);
				if (login.userSign != null && !login.userSign.equals("")) {
					viewHolder.sign.setText(login.userSign);
				} else {
					// A null or empty signature shows the no_set string instead.
					viewHolder.sign.setText(convertView.getContext()
							.getString(R.string.no_set));
				}

				// Only a null userFace falls back to the default avatar; an empty string is still
				// passed to setRemoteImageURL.
				if (login.userFace != null) {
					viewHolder.mHeaderImageView.setRemoteImageURL(login.userFace);
				} else {
					viewHolder.mHeaderImageView
							.setImageResource(R.drawable.avatar_default);
				}

				// The color is set on every bind because rows are reused: red for system users and
				// dark gray for everyone else.
				if (GalritraCenter.getInstance().helper.isSystemUser(login.userID)) {
					viewHolder.userName.setTextColor(context.getResources().getColor(R.color.text_red_color));
				} else {
					viewHolder.userName.setTextColor(context.getResources().getColor(R.color.text_color_dark_gray));
				}
			}
		}
		return convertView;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View converView, ViewGroup parent) {
		GroupViewHodler hodler;
		if (converView == null) {
			converView = mInflater.inflate(R.layout.group, null);
			hodler = new GroupViewHodler();
			hodler.textView = (TextView) converView
					.findViewById(R.id.text_gruop);
			hodler.isShow = (CheckBox) converView
					.findViewById(R.id.checkbox_show);
			// The checkbox is set from isCheck on both new and recycled headers, so a reused view
			// shows this group's own flag.
			hodler.isShow.setChecked(mGroupList.get(groupPosition).isCheck);
			converView.setTag(hodler);
		} else {
			hodler = (GroupViewHodler) converView.getTag();
			hodler.isShow = (CheckBox) converView
					.findViewById(R.id.checkbox_show);
			hodler.isShow.setChecked(mGroupList.get(groupPosition).isCheck);
		}
		if (getGroupName(groupPosition) != null) {
			if (!getGroupName(groupPosition).equals("")) {
				hodler.textView.setText(getGroupName(groupPosition));
			} else {
				hodler.textView.setText("");
			}

		} else {
			hodler.textView.setText("");
		}
		// The checkbox's own listener does nothing, so only a tap on the header text changes
		// isCheck.
		hodler.isShow
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});

		final GroupViewHodler finalHodler = hodler;
		hodler.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox is flipped first and its new state is copied into the group.
				// notifyDataSetChanged makes the list ask getChildrenCount again, which hides or
				// shows the members.
				finalHodler.isShow.setChecked(!finalHodler.isShow.isChecked());
				mGroupList.get(groupPosition).isCheck = finalHodler.isShow
						.isChecked();
				notifyDataSetChanged();
			}
		});

		return converView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// An index past the end returns null instead of throwing, but a negative index is not
		// checked.
		if (groupPosition < mGroupList.size()) {
			return mGroupList.get(groupPosition);
		} else {
			return null;
		}

	}

	public String getGroupName(int groupPosition) {
		if (groupPosition < mGroupList.size()) {
			// The count is "0" when mUserList is null. The group with id 0 shows the no_group
			// string instead of its teamName; for example, teamName "Sales" with 3 users gives
			// "Sales(3)".
			String countStr = "0";
			if (mGroupList.get(groupPosition).mUserList != null) {
				countStr = String.valueOf(mGroupList.get(groupPosition).mUserList
						.size());
			}

			String name = mGroupList.get(groupPosition).teamName;
			if (mGroupList.get(groupPosition).id == 0) {
				name = StringsApp.getInstance().getResources()
						.getString(R.string.no_group);
			}
			return name + "(" + countStr + ")";
		} else {
			return null;
		}

	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this lookup ignores isCheck, so members of a hidden group can
		// still be fetched by position.
		if (mGroupList.size() > groupPosition
				&& mGroupList.get(groupPosition).mUserList != null
				&& mGroupList.get(groupPosition).mUserList.size() != 0
				&& groupPosition<mGroupList.size() && mGroupList.get(groupPosition).mUserList.size()>childPosition) {
			return mGroupList.get(groupPosition).mUserList.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is 0 when the group index is past the end, when the user list is null or
		// empty, or when isCheck hides the group.
		if (mGroupList.size() > groupPosition
				&& mGroupList.get(groupPosition).mUserList != null
				&& mGroupList.get(groupPosition).mUserList.size() != 0
				&& groupPosition<mGroupList.size() && !mGroupList.get(groupPosition).isCheck) {
			return mGroupList.get(groupPosition).mUserList.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are just positions, so they change whenever groups or members move, and they are
	 * therefore reported as not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHodler {
		TextView textView;
		CheckBox isShow;
	}

	class ChildViewHolder {
		LinearLayout root;
		TextView userName;
		TextView sign;
		AsyncImageView mHeaderImageView;
	}
}
