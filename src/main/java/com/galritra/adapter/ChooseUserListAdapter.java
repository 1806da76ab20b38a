/*
 * ListView adapter that shows Login entries as contact rows with an avatar, a display name, a
 * signature and either a check mark or a right arrow. Rows are cached per position in hashMap
 * instead of being recycled from convertView, so each position is inflated once and kept for the
 * adapter's lifetime. setIsShow switches between selection mode, which shows the check mark, and
 * the arrow mode. The display name prefers the mark name, then first and last name, then userName,
 * and avatars load through a com.galritra.global.ImageLoader whose bitmap buffer getImageBuffer
 * exposes.
 */
package com.galritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.global.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ChooseUserListAdapter extends BaseAdapter {
	/**
	 * Defaults to selection mode, where the check mark is shown and the arrow hidden.
	 */
	private boolean mIsShow = true;// 是否显示选择框
	private List<Login> mData;
	private Context mContext;
	private ImageLoader mImageLoader;
	private final LayoutInflater mInflater;
	/**
	 * Inflated row views keyed by list position; entries are never removed, so it grows with every
	 * position ever displayed.
	 */
	HashMap<Integer, View> hashMap;

	static final class ViewHolder {
		TextView mUserNameTextView;
		TextView mTimeTextView;
		TextView mContentTextView;
		TextView mGroupNameView;
		ImageView mHeaderView;
		RelativeLayout mGroupLayout;
		View checkMark;
		View rightArrow;

		@Override
		public int hashCode() {
			// Sums the child views' hash codes; rightArrow is not part of the sum.
			return mUserNameTextView.hashCode() + mContentTextView.hashCode()
					+ mTimeTextView.hashCode() + mGroupNameView.hashCode()
					+ mHeaderView.hashCode() + mGroupLayout.hashCode()
					+ checkMark.hashCode();
		}
	}

	public ChooseUserListAdapter(Context context, List<Login> data) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mData = data;
		hashMap = new HashMap<Integer, View>();
		mImageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public HashMap<String, Bitmap> getImageBuffer() {
		return mImageLoader.getImageBuffer();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	/**
	 * 
	 * @param isShow 选择框是否显示
	 */
	public void setIsShow(boolean isShow) {
		mIsShow = isShow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view offered by the ListView is discarded and replaced by the one cached for this
		// position, which is null the first time a position is shown.
		convertView = hashMap.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_item, null);
			holder = new ViewHolder();
			holder.mUserNameTextView = (TextView) convertView
					.findViewById(R.id.username);
			holder.mTimeTextView = (TextView) convertView
					.findViewById(R.id.releasetime);
			holder.mContentTextView = (TextView) convertView
					.findViewById(R.id.prompt);
			holder.mGroupNameView = (TextView) convertView
					.findViewById(R.id.sortKey);
			holder.mHeaderView = (ImageView) convertView
					.findViewById(R.id.headerimage);
			holder.mGroupLayout = (RelativeLayout) convertView
					.findViewById(R.id.grouplayout);
			holder.checkMark = convertView
					.findViewById(R.id.contact_item_check_mark);
			holder.rightArrow = convertView
					.findViewById(R.id.contact_item_right_arrow_mark);
			// The arrow starts hidden, and every bind below sets it again from mIsShow.
			holder.rightArrow.setVisibility(View.GONE);
			convertView.setTag(holder);
			hashMap.put(position, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Login temp = mData.get(position);

		// The avatar is requested only for a non-empty userFace; otherwise the header image keeps
		// whatever it already showed.
		if (temp.userFace != null && !temp.userFace.equals("")) {
			mImageLoader.getBitmap(mContext, holder.mHeaderView, null,
					temp.userFace, 0, false, true);
		}

		if (mIsShow) {
			holder.rightArrow.setVisibility(View.GONE);
			if (temp.isShow) {
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the check mark's space so names line up with checked rows,
				// unlike GONE in arrow mode.
				holder.checkMark.setVisibility(View.INVISIBLE);
			}
		} else {
            holder.checkMark.setVisibility(View.GONE);
            holder.rightArrow.setVisibility(View.VISIBLE);
        }
        String userName = temp.userName;// 先取用户名,再判断是否存在备注
        String firstName = temp.firstName == null ? "" : temp.firstName;
        String lastName = temp.lastName == null ? "" : temp.lastName;
        // A non-empty markName wins; otherwise first name "Ann" with a null last name gives "Ann "
        // with a trailing space, and both null keep userName.
        if (temp.markName != null && !temp.markName.equals("")) {
            userName = temp.markName;
        } else if (!(firstName + lastName).equals("")) {
            userName = firstName + " " + lastName;
        }

        holder.mUserNameTextView.setText(userName);
        // A null signature leaves the text that this cached view already had.
        if (temp.userSign != null) {
            holder.mContentTextView.setText(temp.userSign);
        }
        // The group header is always hidden in this list.
        holder.mGroupLayout.setVisibility(View.GONE);
        return convertView;
    }
}
