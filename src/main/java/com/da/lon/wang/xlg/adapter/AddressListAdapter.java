/*
 * Lists the user's saved shipping addresses, one row per entry. The row whose address id matches
 * the id given at construction is marked. Each row shows the recipient's name and phone and an
 * address joined from province, city, optional county and street.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.AddressList;
import com.da.lon.wang.xlg.util.ViewHolder;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private List<AddressList> addressLists;
    private LayoutInflater inflater;
    /**
     * Id of the address to mark; getView compares it with each row's add_id.
     */
    private String addidString;

    public AddressListAdapter(List<AddressList> addressArr, Context mContext, String aId) {
        inflater = LayoutInflater.from(mContext);
        addidString = aId;
        addressLists = addressArr;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return addressLists != null ? addressLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            AddressList a = this.addressLists.get(position);
            // A fresh row is inflated on every call, so no state carries over from an earlier row.
            convertView = inflater.inflate(R.layout.ouka_address_listviewitem, null);
            TextView name = ViewHolder.get(convertView, R.id.order_address_name);
            TextView phone = ViewHolder.get(convertView, R.id.order_address_phone);
            TextView Location = ViewHolder.get(convertView, R.id.order_address_location);
            ImageView select = ViewHolder.get(convertView, R.id.order_address_select);
            name.setText(a.getReal_name()); // 放入收件人姓名
            phone.setText(a.getTelphone()); // 放入收件人电话号码
            // The county part is dropped only when it is null; all parts are joined with no
            // separator.
            if (a.getCounty_name() == null) { // 放入收件人收件地址
                Location.setText(a.getPro_name() + a.getCity_name() + a.getAddress());
            } else {
                Location.setText(a.getPro_name() + a.getCity_name() + a.getCounty_name() + a.getAddress());
            }
            // INVISIBLE rather than GONE keeps the marker's space, so marked and unmarked rows
            // line up.
            if (addidString.equals(a.getAdd_id())) {
                // 将对应的addid的位置的select设为显示
                select.setVisibility(View.VISIBLE);
            } else {
                select.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any failure while filling the row is logged, and the row is returned as far as it
            // was filled.
            e.printStackTrace();
        }
        return convertView;
    }
}
