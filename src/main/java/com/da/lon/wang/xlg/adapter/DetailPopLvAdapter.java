/*
 * Lists the spec groups in a detail popup. Each row holds a group name and a nested grid of that
 * group's values, backed by DetailPopGvAdapter. Tapping a value selects it within that group,
 * redraws that grid, and then calls the CallBack4 listener. The rows come from the nomelist held
 * by MyApplication, so the selection flags written into the value beans can be seen wherever that
 * shared list is read.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.DetailBean;
import com.da.lon.wang.xlg.view.ScrollGridView;

import java.util.ArrayList;

/**
 * 参数选择的适配器
 *
 */
public class DetailPopLvAdapter extends BaseAdapter {

    /**
     * 对象
     */
    Context context;

    /**
     * 布局的
     */
    LayoutInflater inflater;

    /**
     * Called after every value tap with no null check, so it must be non-null.
     */
    CallBack4 myCallBack;

    ArrayList<DetailBean.NomeList> nomelist;

    /**
     * @param context     设定文件
     * @param nomelist
     * @param myCallBack
     * @Description: 初始化填充器, 和 上下文环境. . .
     */
    public DetailPopLvAdapter(Context context, ArrayList<DetailBean.NomeList> nomelist, CallBack4 myCallBack) {
        this.context = context;
        // The rows are read from the application instance's shared list.
        this.nomelist = MyApplication.getInstance().getNomelist();
        this.myCallBack = myCallBack;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nomelist != null ? nomelist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return nomelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View itemView, ViewGroup viewGroup) {
        final ViewHolder holder = new ViewHolder();
        // Each call inflates a new row and wraps the group's values in a new grid adapter.
        // Selection survives redraws because it is kept in the value beans, not in the adapters.
        itemView = inflater.inflate(R.layout.ocoffee_detail_pop_lv_item, null);
        DetailBean.NomeList nomeList = nomelist.get(i);
        holder.detail_pop_lv_tv = (TextView) itemView.findViewById(R.id.detail_pop_lv_tv);
        holder.detail_pop_lv_tv.setText(nomeList.getName());
        holder.detail_pop_lv_gv = (ScrollGridView) itemView.findViewById(R.id.detail_pop_lv_gv);
        holder.adapter = new DetailPopGvAdapter(context, nomeList.getValue());
        holder.detail_pop_lv_gv.setAdapter(holder.adapter);
        //Gv点击
        holder.detail_pop_lv_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags are updated first, then the grid is redrawn, and only then is the callback
                // run, so the callback sees the new selection.
                holder.adapter.chooceState(position);
                holder.adapter.notifyDataSetChanged();
                myCallBack.click();
            }

        });

        if (itemView.getTag() == null) {
            itemView.setTag(holder);
        }

        return itemView;
    }

    class ViewHolder {
        TextView detail_pop_lv_tv;
        ScrollGridView detail_pop_lv_gv;
        DetailPopGvAdapter adapter;
    }

    public interface CallBack4 {
        public void click();
    }
}
