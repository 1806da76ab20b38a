/*
 * Shows recommended agents as avatars. Type 2 entries show the agent's name and face, with a
 * highlighted ring when isDefault is set; type 1 entries show a scan icon with the name hidden.
 * Row views are kept per position in a map instead of being recycled through convertView. Binding
 * a default agent records its position in mSelectedAgent, which getLastSelectedAgent returns.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.CommendedAgent;
import com.galritra.widget.AsyncImageView;

import java.util.HashMap;
import java.util.List;

public class CommendedAgentAdapter extends BaseAdapter {


    private final LayoutInflater mInflater;
    /**
     * Maps each position to the view built for it; entries are not removed here, so one view is
     * held for every position shown.
     */
    HashMap<Integer, View> hashMap;
    private List<CommendedAgent> mData;
    /**
     * Stays -1 until a default type 2 agent is bound, and is not reset here when no default is
     * found later.
     */
    private int mSelectedAgent = -1;
    private Context mContext;

    public CommendedAgentAdapter(Context context, List<CommendedAgent> list) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mData = list;
        hashMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    @Override
    public CommendedAgent getItem(int position) {
        if (position >= 0 && position < mData.size())
            return mData.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getLastSelectedAgent() {
        return mSelectedAgent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // item views are cached per position and reused instead of convertView
        convertView = hashMap.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.commended_agent_item, null);
            holder = new ViewHolder();
            holder.mUserNameTextView = (TextView) convertView
                    .findViewById(R.id.agent_true_name);
            holder.mHeaderView = (AsyncImageView) convertView
                    .findViewById(R.id.agent_avatar);
            holder.mAgentContainer = (FrameLayout) convertView
                    .findViewById(R.id.agent_container);
            convertView.setTag(holder);
            hashMap.put(position,convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData.get(position) != null && mData.get(position).mCommendedAgentType == 2) {
            holder.mUserNameTextView.setVisibility(View.VISIBLE);
            holder.mUserNameTextView.setText(mData.get(position).agentTrueName);
            // The avatar URL is set only when agentFace is non-empty; otherwise the view keeps the
            // image it already has.
            if (mData.get(position).agentFace != null && !mData.get(position).agentFace.equals("")) {
                holder.mHeaderView.setRemoteImageURL(mData.get(position).agentFace);
            }
            // A default agent gets the filled ring and a black name; any other type 2 agent gets
            // the plain ring and a gray name. Both are set on each bind because the same view is
            // reused for its position.
            if (mData.get(position).isDefault) {
                mSelectedAgent = position;
                holder.mAgentContainer.setBackgroundResource(R.drawable.circle_blue_ring_white_p);
                holder.mUserNameTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.mAgentContainer.setBackgroundResource(R.drawable.circle_blue_ring_white);
                holder.mUserNameTextView.setTextColor(mContext.getResources().getColor(R.color.gray));
            }

        }
        if(mData.get(position).mCommendedAgentType == 1) {
            holder.mUserNameTextView.setVisibility(View.INVISIBLE);
            holder.mHeaderView.setImageResource(R.drawable.contact_add_by_scan_icon_state);
        }

        return convertView;
    }

    final class ViewHolder {
        TextView mUserNameTextView;
        AsyncImageView mHeaderView;
        FrameLayout mAgentContainer;
    }
}
