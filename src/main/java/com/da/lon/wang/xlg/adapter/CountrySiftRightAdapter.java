/*
 * Feeds a grid with one cell per sift entry, showing the entry's zu text in upper case. getItem
 * returns that zu string itself rather than the entry object.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CountrySiftResultBean;

import java.util.ArrayList;

/**
 * 筛选界面的  右边的 GridView,
 */
public class CountrySiftRightAdapter extends BaseAdapter {

    /**
     * Entries shown in the grid; a null list yields a count of zero.
     */
    ArrayList<CountrySiftResultBean.CountrySiftBean> datas;

    /**
     * 对象
     */
    Context context;

    /**
     * 布局的
     */
    LayoutInflater inflater;

    /**
     * @param @param datas
     * @param @param context 设定文件
     * @Description: 初始化填充器, 和 上下文环境.
     * . .
     */
    public CountrySiftRightAdapter(ArrayList<CountrySiftResultBean.CountrySiftBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Callers get the raw zu string for a position, not the upper-cased text shown in the
        // cell.
        return datas.get(position).getZu();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A new Holder is created and the TextView is looked up on every call. The tag is written
        // only once per view.
        Holder holder = new Holder();
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.sift_right_item, null);
        }
        holder.name = (TextView) itemView.findViewById(R.id.sift_right_name);
        // Out-of-range positions keep the cell's previous text.
        if (position < datas.size()) {
            holder.name.setText(datas.get(position).getZu().toUpperCase());
        }
        if (itemView.getTag() == null) {
            itemView.setTag(holder);
        }
        return itemView;
    }

    class Holder {

        /**
         * 哈哈 组 的名字
         */
        TextView name;

    }
}
