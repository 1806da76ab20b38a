/*
 * Lists saved addresses and recycles rows through a Holder stored in each view's tag. When a
 * Holder is built right after inflation, it records the row's original background, text colours
 * and icon visibility. The default address (is_default "1") gets a fixed dark style. Every other
 * row gets those recorded values back, so a recycled row that once showed the default address does
 * not keep its style.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.AddressList;

import java.util.List;

public class FixAddressAdapter extends BaseAdapter {
    /**
     * The list is kept as passed in. The caller's later changes show once notifyDataSetChanged
     * runs.
     */
    private List<AddressList> addressLists;
    private LayoutInflater inflater;

    public FixAddressAdapter(List<AddressList> addressLists, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.addressLists = addressLists;
    }

    @Override
    public int getCount() {
        return addressLists == null ? 0 : addressLists.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // A new row gets a Holder built from its untouched layout. A recycled row reuses the
        // Holder already stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.ouka_address_listviewitem, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        AddressList addressList = addressLists.get(position);
        // Only the default address ("1") gets the dark background, white text and the check icon;
        // the other branch restores the row's styles as first inflated.
        if (!TextUtils.isEmpty(addressList.getIs_default()) && addressList.getIs_default().equals("1")) {
            holder.firstLayout.setBackgroundColor(Color.parseColor("#5D6B85"));
            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            holder.phoneView.setTextColor(Color.parseColor("#ffffff"));
            holder.locationView.setTextColor(Color.parseColor("#ffffff"));
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            // A new drawable is made from the saved constant state so that each row gets its own
            // instance. A row that had no background at first gets none again.
            holder.firstLayout.setBackgroundDrawable(holder.firstBackground == null ? null : holder.firstBackground.newDrawable());
            holder.nameView.setTextColor(holder.nameColors);
            holder.phoneView.setTextColor(holder.phoneColors);
            holder.locationView.setTextColor(holder.locationColors);
            holder.textView.setTextColor(holder.textColors);
            holder.selectView.setVisibility(holder.selectVisibility);
        }
        holder.nameView.setText(addressList.getReal_name());
        holder.phoneView.setText(addressList.getTelphone());
        // The location is the parts joined with no separator, e.g. province "A", city "B", county
        // "C", address "D" give "ABCD". When the county is null it is left out ("ABD").
        if (addressList.getCounty_name() == null) {
            holder.locationView.setText(addressList.getPro_name() + addressList.getCity_name() + addressList.getAddress());
        } else {
            holder.locationView.setText(addressList.getPro_name() + addressList.getCity_name() + addressList.getCounty_name() + addressList.getAddress());
        }
        return view;
    }

    /**
     * Must be built on a freshly inflated row, before any styling is applied. Its saved colours,
     * background and visibility are the values the non-default branch puts back.
     */
    private class Holder {
        TextView nameView, phoneView, textView, locationView;
        ImageView selectView;
        LinearLayout firstLayout;
        Drawable.ConstantState firstBackground;
        ColorStateList nameColors, phoneColors, locationColors, textColors;
        /**
         * The check icon's visibility as the layout first gave it.
         */
        int selectVisibility;

        public Holder(View view) {
            nameView = (TextView) view.findViewById(R.id.order_address_name);
            phoneView = (TextView) view.findViewById(R.id.order_address_phone);
            locationView = (TextView) view.findViewById(R.id.order_address_location);
            textView = (TextView) view.findViewById(R.id.order_address_text);
            selectView = (ImageView) view.findViewById(R.id.order_address_select);
            firstLayout = (LinearLayout) view.findViewById(R.id.order_address);
            Drawable background = firstLayout.getBackground();
            firstBackground = background == null ? null : background.getConstantState();
            nameColors = nameView.getTextColors();
            phoneColors = phoneView.getTextColors();
            locationColors = locationView.getTextColors();
            textColors = textView.getTextColors();
            selectVisibility = selectView.getVisibility();
        }
    }
}
