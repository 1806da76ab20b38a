/*
 * Lists Group entries by name, shows the check view for groups whose isCheck is set, and always
 * hides the delete button. Rows are cached per position in a HashMap instead of being recycled
 * through convertView, so each position keeps its own view for the adapter's lifetime.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.entity.Group;

import java.util.HashMap;
import java.util.List;

public class MoveGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<Group> mData;
	/**
	 * Gains one entry per position shown and is not cleared here; a cached view is still rebound
	 * on every call, so its text and check state follow the current data.
	 */
	HashMap<Integer, View> hashMap;
	final private LayoutInflater mInflater;

	public MoveGroupAdapter(Context context, List<Group> groups) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mData = groups;
		hashMap = new HashMap<Integer, View>();

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is ignored; the view is looked up by position only.
		View rowView = hashMap.get(position);
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.move_group_item, null);
			holder = new ViewHolder();
			holder.mGroupName = (TextView) rowView.findViewById(R.id.groupname);
			holder.mCheckBox = rowView.findViewById(R.id.checkperson);
			holder.mDeletionIcon = rowView.findViewById(R.id.deletebtn);
			rowView.setTag(holder);
			hashMap.put(position, rowView);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.mDeletionIcon.setVisibility(View.GONE);
		// A group whose id is 0 shows the no_group string instead of its teamName.
		String name = mData.get(position).id==0?StringsApp.getInstance().getResources().getString(R.string.no_group):mData.get(position).teamName;
		holder.mGroupName.setText(name);
		
		if (mData.get(position).isCheck) {
			holder.mCheckBox.setVisibility(View.VISIBLE);
		} else {
			holder.mCheckBox.setVisibility(View.GONE);
		}
		return rowView;
	}

	static final class ViewHolder {
		View mCheckBox;
		TextView mGroupName;
		View mDeletionIcon;

		/**
		 * Delegates to the name TextView, so two holders hash alike only when they share that
		 * view.
		 */
		@Override
		public int hashCode() {
			return mGroupName.hashCode();
		}
	}

}
