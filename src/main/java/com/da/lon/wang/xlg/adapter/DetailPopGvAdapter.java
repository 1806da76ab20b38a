/*
 * Shows the values of one spec group as a grid. Each cell shows attr_value, with a selected or
 * unselected background taken from the value's select flag. chooceState clears every flag and then
 * sets the one at the given position. Callers must then call notifyDataSetChanged to redraw the
 * grid.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.DetailBean;

import java.util.ArrayList;

public class DetailPopGvAdapter extends BaseAdapter {

    /**
     * 对象
     */
    Context context;

    /**
     * 布局的
     */
    LayoutInflater inflater;

    /**
     * Values whose select flags live on the beans themselves, so selection is stored in the list
     * the caller passed in.
     */
    ArrayList<DetailBean.NomeList.Value> valueList;

    /**
     * @param context 设定文件
     * @Description: 初始化填充器, 和 上下文环境. . .
     */
    public DetailPopGvAdapter(Context context, ArrayList<DetailBean.NomeList.Value> valueList) {
        this.context = context;
        this.valueList = valueList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return valueList != null ? valueList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call, so a recycled view never carries an earlier
        // selection background.
        itemView = inflater.inflate(R.layout.ocoffee_send_address_item, null);
        DetailBean.NomeList.Value value = valueList.get(position);
        holder.send_address_tv = (TextView) itemView.findViewById(R.id.send_address_name);
        holder.send_address_tv.setText(value.getAttr_value());
        if (value.isSelect()) {
            holder.send_address_tv.setBackgroundResource(R.drawable.detail_radio_select);
        } else {
            holder.send_address_tv.setBackgroundResource(R.drawable.detail_radio_unselect);
        }
        if (itemView.getTag() == null) {
            itemView.setTag(holder);
        }
        // Cell width is fixed at 50 pixels; height wraps the text.
        itemView.setLayoutParams(new AbsListView.LayoutParams(50, ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemView;
    }

    class ViewHolder {
        TextView send_address_tv;
    }

    //选中状态
    public void chooceState(int position) {
        try {
            //清空原先的
            for (int i = 0; valueList != null && i < valueList.size(); i++) {
                valueList.get(i).setSelect(false);
            }
            //选中标记
            valueList.get(position).setSelect(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
