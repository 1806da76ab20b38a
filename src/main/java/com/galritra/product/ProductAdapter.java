/*
 * Lists Product objects in rows inflated from move_group_item, showing only each product's
 * productId next to a delete button. Pressing the button posts a MESSAGE_PRODUCT_DELETE message to
 * the handler from the constructor, leaving removal to the handler's owner. Rows are cached by
 * position in hashMap and reused for that position, with text and listener set again on each call.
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

public class ProductAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private Context mContext;
    private List<Product> mData;
    /**
     * Position-to-row cache used instead of convertView; the row built for position 0 is returned
     * for position 0 on every later call.
     */
    HashMap<Integer, View> hashMap;
    private Handler mHandler;
    
    public ProductAdapter(Context context, List<Product> data, Handler handler) {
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
        // Only productId is shown; productState and productLocationId do not appear in the row.
        holder.mProductId.setText(mData.get(position).productId);
        holder.mManageBtn.setVisibility(View.VISIBLE);
        holder.mManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Message msg = new Message();
            	msg.what = MainActivity.MESSAGE_PRODUCT_DELETE;
            	msg.obj = mContext.getString(R.string.product_message_product_delete);
            	// The handler receives the position that was current when the row was bound, with
            	// what MESSAGE_PRODUCT_DELETE.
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
