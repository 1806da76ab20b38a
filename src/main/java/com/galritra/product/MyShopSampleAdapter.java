/*
 * Shows a list of strings as rows inflated from move_group_item, each with its text and a visible
 * delete button. A delete click is turned into a handler message for the owner to act on; the
 * adapter itself never edits mData. Inflated rows are stored by position in hashMap and reused for
 * that position, with text and listener reapplied on each bind.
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

public class MyShopSampleAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private Context mContext;
    private List<String> mData;
    /**
     * Maps each position to the row view built for it; convertView is not used, so the row made
     * for position 2 is the one returned for position 2 on every later call.
     */
    HashMap<Integer, View> hashMap;
    private Handler mHandler;
    
    public MyShopSampleAdapter(Context context, List<String> data, Handler handler) {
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
        // Rebinding on each call keeps a reused row in step with mData; if the string at a
        // position changes and the list is redrawn, the cached row shows the new text.
        holder.mProductId.setText(mData.get(position));
        holder.mManageBtn.setVisibility(View.VISIBLE);
        holder.mManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Message msg = new Message();
            	// A delete click is posted as MESSAGE_PRODUCT_DELETE. obj is the localized prompt and arg1 is
            	// the row index.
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
