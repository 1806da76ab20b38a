/*
 * Adds a delete mode on top of NotifyAdapter's rows. mChecked holds the ticked notifications, and
 * getView marks ticked rows as activated and, while mShow is on, installs a click listener that
 * toggles the tick. setData keeps ticks only for notifications still in the list. The screen reads
 * the ticks through getIsDelet and getIsAllCheck.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galritra.entity.Login;
import com.galritra.entity.NotifiyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications list with a delete mode: while it is on, a tap on a row ticks it for deleting
 * instead of opening it. The screen answers friend requests through the three callbacks.
 */
public abstract class NotificationAdapter extends NotifyAdapter {

	private List<NotifiyVo> mData;
	private boolean mShow;
	/**
	 * Matched by equals through contains, remove and retainAll, so NotifiyVo equality decides
	 * whether a tick survives new data.
	 */
	private final List<NotifiyVo> mChecked = new ArrayList<NotifiyVo>();

	public NotificationAdapter(Context context, List<NotifiyVo> data, boolean show) {
		super(context, data);
		mData = data;
		mShow = show;
	}

	@Override
	public void setData(List<NotifiyVo> data) {
		super.setData(data);
		mData = data;
		// Drops ticks for notifications no longer in the list, so getIsAllCheck compares counts of
		// the same items.
		mChecked.retainAll(data);
	}

	/** Turns the delete mode on or off; turning it off clears the ticks. */
	public void isShow(boolean show) {
		mShow = show;
		if (!show) {
			mChecked.clear();
		}
		notifyDataSetChanged();
	}

	public boolean getIsAllCheck() {
		// An empty list never counts as all checked, so select-all stays off when there is nothing
		// to delete.
		return mData != null && !mData.isEmpty() && mChecked.size() == mData.size();
	}

	public void setAllCheck(boolean check) {
		mChecked.clear();
		if (check && mData != null) {
			// Does not redraw; callers refresh to show the new ticks.
			mChecked.addAll(mData);
		}
	}

	/** The notifications ticked for deleting. */
	public List<NotifiyVo> getIsDelet() {
		return mChecked;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		final NotifiyVo item = mData.get(position);
		// Activated only in delete mode, so ticks left over do not show when the mode is off.
		v.setActivated(mShow && mChecked.contains(item));
		if (mShow) {
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// remove returns false when the item is not ticked, so this one call toggles:
					// it unticks if present and otherwise ticks.
					if (!mChecked.remove(item)) {
						mChecked.add(item);
					}
					view.setActivated(mChecked.contains(item));
				}
			});
		} else {
			v.setOnClickListener(null);
			// Removing the listener and the clickability stops the row from consuming taps, so the
			// list handles them as normal item clicks.
			v.setClickable(false);
		}
		return v;
	}

	public abstract void setNotify(NotifiyVo mnotify);

	public abstract void agreeFriend(int pos, Login user);

	public abstract void refuseFriend(int pos);
}
