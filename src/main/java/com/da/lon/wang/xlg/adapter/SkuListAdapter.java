/*
 * Builds an SKU store list whose first row is the recommended store and whose later rows each hold
 * one area with a nested grid of its stores. getCount adds one row for the recommended store.
 * getView sends position 0 to getPartOne and every other position to getPartTwo, which shifts back
 * by one into getArea_list. Each area row creates a SkuAdapter with that row's position, and on
 * both paths a tap on an open store opens SureSkuPopupWindow. Rows are inflated fresh on each
 * call, and exceptions are logged, leaving a null view if inflation failed.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.SkuListResult;
import com.da.lon.wang.xlg.view.SureSkuPopupWindow;
import com.galritra.selection.widget.MyGridView;

public class SkuListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    SkuListResult.SkuInfo datas;

    public SkuListAdapter(SkuListResult.SkuInfo datas,Context context) {
        super();
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An area list of size 3 gives 4 rows: row 0 is the recommended store and rows 1 to 3 are
        // the areas. A null result or a null area list gives 0.
        return datas != null && datas.getArea_list() != null ? (datas.getArea_list().size() + 1) : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null && datas.getArea_list().size() + 1 > position ? datas.getArea_list().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position != 0) return getPartTwo(position);
        else return getPartOne();
    }

    private View getPartOne() {
        RelativeLayout grid_item = null;
        try {
            Holder holder = new Holder();
            grid_item = (RelativeLayout) inflater.inflate(R.layout.sku_store_list_item, null);
            holder.near_sku_rl = (RelativeLayout) grid_item.findViewById(R.id.near_sku_rl);
            holder.img = (ImageView) grid_item.findViewById(R.id.store_bigimage);
            holder.name = (TextView) grid_item.findViewById(R.id.store_name);
            holder.dis = (TextView) grid_item.findViewById(R.id.store_distance);
            holder.name.setText(datas.getRecommend_info().getStore_name());
            // A missing distance is treated as "0", and "0" shows the location-failure text in
            // place of a distance.
            String dis = datas.getRecommend_info().getKm() != null ? datas.getRecommend_info().getKm() : "0";
            if ("0".equals(dis)) {
                holder.dis.setText("定位失败");
            } else {
                // The value is read as metres, so "2500" shows 2 kilometres and "800" shows 800
                // metres; exactly 1000 stays in metres. A non-numeric string throws here, is
                // caught below, and leaves the distance unset.
                if (Float.parseFloat(dis) > 1000) {
                    // A decimal value such as "1500.5" is also truncated to whole kilometres.
                    int km = (int) (Float.parseFloat(dis) / 1000);
                    holder.dis.setText("距离" + km + "千米");
                } else {
                    holder.dis.setText("距离" + dis + "米");
                }
            }
            MyApplication.loadImageByPicasso(context, datas.getRecommend_info().getImage_1(),null,  holder.img, 0, 0,1);

            holder.near_sku_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cont = datas.getRecommend_info().getState();
                    // Only state "1" opens the popup. Here it passes 0 for the three trailing
                    // arguments, where SkuAdapter passes 1, its area position and the store
                    // position.
                    if(!cont.isEmpty() && "1".equals(cont)) {
                        //选择sku弹出框
                        SureSkuPopupWindow menuWindow = new SureSkuPopupWindow(context, datas, 0,0,0);
                        menuWindow.showAtLocation(holder.near_sku_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            });

            if (grid_item.getTag() == null) {
                grid_item.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grid_item;
    }

    private View getPartTwo(final int position) {
        LinearLayout grid_item = null;
        try {
            Holder holder = new Holder();
            grid_item = (LinearLayout) inflater.inflate(R.layout.sku_item, null);
            holder.diqu_tv = (TextView) grid_item.findViewById(R.id.diqu_tv);
            holder.sku_scrollgridview = (MyGridView) grid_item.findViewById(R.id.sku_scrollgridview);
            // Area rows are offset by one because row 0 is the recommended store, so position 1
            // shows getArea_list().get(0).
            holder.diqu_tv.setText(datas.getArea_list().get(position - 1).getName());

            // The unshifted position goes to SkuAdapter, which subtracts one again when a store is
            // tapped.
            holder.sku_scrollgridview.setAdapter(new SkuAdapter(context, datas.getArea_list().get(position -1).getStore_list(),datas,position));
            if (grid_item.getTag() == null) {
                grid_item.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grid_item;
    }

    class Holder {
        ImageView img;
        TextView name, dis;
        public RelativeLayout near_sku_rl;
        public TextView diqu_tv;
        public MyGridView sku_scrollgridview;
    }

    private void chooesSKU(){

    }

}
