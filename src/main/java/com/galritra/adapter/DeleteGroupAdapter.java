/*
 * Shows groups as rows with a name plus delete and select buttons. Each button click is posted to
 * the caller's Handler as a Message whose arg1 is the row index. Row 0 is drawn as the "no group"
 * entry with both buttons hidden. Instead of reusing convertView, it keeps one inflated view per
 * index in hashMap for the adapter's whole life.
 */
package com.galritra.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.ManageGroupActivity;
import com.galritra.R;
import com.galritra.entity.Group;

import java.util.HashMap;
import java.util.List;

public class DeleteGroupAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private Context mContext;
	private List<Group> mData;
	private Handler mHandler;
	/**
	 * Maps each position to the view built for it. Entries are never removed, so the map grows
	 * with the number of distinct positions shown.
	 */
	HashMap<Integer, View> hashMap;
	public DeleteGroupAdapter(Context c, List<Group> list,Handler mHandler) {
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext=c;
		mData=list;
		hashMap=new HashMap<Integer, View>();
		this.mHandler=mHandler;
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		// convertView is ignored. A cached view is found by index, and the text and visibility are
		// reset below on every bind.
		View v=hashMap.get(index);
		ViewHolder viewHolder = null;
		if(v==null){
			v=mInflater.inflate(R.layout.move_group_item, null);
			viewHolder=new ViewHolder();
			viewHolder.mGroupName = (TextView) v
					.findViewById(R.id.groupname);
			viewHolder.mManageBtn = v
					.findViewById(R.id.deletebtn);
			viewHolder.mSelectBtn=v.findViewById(R.id.selectperson);
			v.setTag(viewHolder);
			hashMap.put(index, v);
		}else{
			viewHolder = (ViewHolder) v.getTag();
		}

		// Index 0 takes its label from a string resource rather than mData.get(0).teamName.
		// INVISIBLE hides the buttons but keeps their layout space.
		if(index==0){
			viewHolder.mSelectBtn.setVisibility(View.INVISIBLE);
			viewHolder.mManageBtn.setVisibility(View.INVISIBLE);
			viewHolder.mGroupName.setText(mContext.getResources().getString(R.string.no_group));
		}else{
			viewHolder.mSelectBtn.setVisibility(View.VISIBLE);
			viewHolder.mManageBtn.setVisibility(View.VISIBLE);
			viewHolder.mGroupName.setText(mData.get(index).teamName);
		}
		// Listeners are re-set every bind so the captured index matches this row; what DELETE means
		// is decided by the Handler owner.
		viewHolder.mManageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg=new Message();
				msg.what=ManageGroupActivity.DELETE;
				msg.arg1=index;
				mHandler.sendMessage(msg);
			}
		});
		viewHolder.mSelectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg=new Message();
				// The select button posts what = 1001 rather than a named constant, so the Handler
				// owner must check for that exact value.
				msg.what=1001;
				msg.arg1=index;
				mHandler.sendMessage(msg);
			}
		});
		return v;
	}

	static final class ViewHolder {
		TextView mGroupName;
		View mManageBtn;
		View mSelectBtn;
		@Override
		public int hashCode() {
			// The hash is built from the two held views, so calling it before mGroupName and
			// mManageBtn are set throws NullPointerException.
			return mGroupName.hashCode()+mManageBtn.hashCode();
		}

	}
}
