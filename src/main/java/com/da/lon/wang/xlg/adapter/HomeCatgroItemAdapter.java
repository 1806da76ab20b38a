/*
 * Lists category names and recycles rows through a HolderCatergHead stored in each view's tag. The
 * first position is always shown in red. Every other position gets the text colours that the first
 * inflated row had, so a recycled row that was once position 0 does not stay red.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.HomeResultBean;

import java.util.ArrayList;

public class HomeCatgroItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomeResultBean.HomeItemContentBean> proDatas;
    private LayoutInflater inflater;
    /**
     * Shared across calls and overwritten on each getView, so it is only meaningful within a
     * single call.
     */
    HolderCatergHead holder;
    /**
     * Taken once, from the first inflated row, and used to restore non-first rows.
     */
    private ColorStateList defaultColors;

    public HomeCatgroItemAdapter(Context context, ArrayList<HomeResultBean.HomeItemContentBean> data) {
        this.context = context;
        this.proDatas = data;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return proDatas == null ? 0 : proDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            if (convertView != null) {
                holder = (HolderCatergHead) convertView.getTag();
            } else {
                holder = new HolderCatergHead();
                convertView = inflater.inflate(R.layout.ocoffee_home_model1, null);
                holder.home_model1_tv = (TextView) convertView.findViewById(R.id.home_model1_tv);
                if (defaultColors == null) defaultColors = holder.home_model1_tv.getTextColors();
                convertView.setTag(holder);
            }

            //设置item被选的颜色区别
            if (position == 0) {
                holder.home_model1_tv.setTextColor(Color.parseColor("#ec504e"));
            } else {
                holder.home_model1_tv.setTextColor(defaultColors);
            }

            holder.home_model1_tv.setText(proDatas.get(position).getName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

}
