/*
 * Feeds a list of strings into list rows built from move_group_item, showing each string as the
 * row's name with a delete button beside it. A click on that button removes nothing here; it sends
 * a message to the handler given to the constructor, which decides what to do with that row. Row
 * views are kept per position in hashMap, so each position is inflated once and later calls only
 * rebind its text and listener.
 */
package com.galritra.product;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.MainActivity;
import com.galritra.R;

import java.util.HashMap;
import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private Context mContext;
    private List<String> mData;
    /**
     * Cache from list position to its inflated row; the convertView offered by the list is not
     * used, so once made, the row for position 3 comes back from this map on every later call.
     */
    HashMap<Integer, View> hashMap;
    private Handler mHandler;

    public GoodsInfoAdapter(Context context, List<String> data, Handler handler) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mData = data;
        hashMap = new HashMap<Integer, View>();
        mHandler = handler;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View v = hashMap.get(position);
        ViewHolder holder;
        if (v == null) {
            v = mInflater.inflate(R.layout.move_group_item, null);
            holder = new ViewHolder();
            holder.mProductId = (TextView) v.findViewById(R.id.groupname);
            holder.mManageBtn = v.findViewById(R.id.deletebtn);
            v.setTag(holder);
            hashMap.put(position, v);
        }else {
            holder = (ViewHolder) v.getTag();
        }
        // Text and click listener are reset on every call, so a cached row still shows mData's
        // current value at its position and reports the position it was last bound with.
        holder.mProductId.setText(mData.get(position));
        holder.mManageBtn.setVisibility(View.VISIBLE);
        holder.mManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Message msg = new Message();
            	// A delete click is reported to the handler as MESSAGE_PRODUCT_DELETE. obj carries the prompt
            	// text and arg1 carries the row position.
            	msg.what = MainActivity.MESSAGE_PRODUCT_DELETE;
            	msg.obj = mContext.getString(R.string.product_message_product_delete);
            	msg.arg1 = position;
            	mHandler.sendMessage(msg);
            }
        });
        return v;
    }

    static final class ViewHolder {
        TextView mProductId;
        View mManageBtn;
    }
}
