/*
 * Shows the values of one attribute group as grid cells, with red text and a checked background
 * when a value is selected. chooceState toggles a value's isSelect flag inside MyApplication's
 * shared group list, which FilterAdapter reads next to update the preference string. At most 5
 * values per group can be selected. After any change it points the adapter at the shared list and
 * calls notifyDataSetChanged to redraw the cells.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ResultSearchBean;

import java.util.ArrayList;

public class FilterGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems> itemslist;
    private String attr = "";

    public FilterGridAdapter(Context context, ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems> itemslist) {
        this.context = context;
        this.itemslist = itemslist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null item list shows an empty grid.
        return itemslist != null ? itemslist.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FilterGridHolder holder = new FilterGridHolder();
        View view = convertView;
        try {
            // Each cell is inflated fresh, so the selection styling below is always applied from
            // the current item state.
            view = inflater.inflate(R.layout.ouka_filter_item_gv_item, null);
            ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems item = itemslist.get(position);
            holder.itemTextView = (TextView) view.findViewById(R.id.ouka_filter_gv_item_tv);
            holder.itemTextView.setText(item.getId());
            if (item == null || !item.isSelect()) {
                holder.itemTextView.setBackgroundResource(R.drawable.ouka_filter_select_normal);
                holder.itemTextView.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemTextView.setBackgroundResource(R.drawable.ouka_filter_select_check);
                holder.itemTextView.setTextColor(Color.parseColor("#FF0000"));
            }

            if (view.getTag() == null) {
                view.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * 切换选择状态，返回选择是否超过5项
     *
     * @param types    listview中的位置
     * @param position gridview中item的位置
     * @return 已选满5项而无法再选时为true
     */
    public boolean chooceState(int types, int position) {
        Boolean isOut = false;
        int selectedCount = 0;
        try {
            // Re-points the adapter at the shared item list so that notifyDataSetChanged redraws
            // from the flags changed here.
            itemslist = MyApplication.getInstance().getOtherlist().get(types - 2).getItems();
            if (MyApplication.getInstance().getOtherlist().get(types - 2).getItems()
                    .get(position).isSelect()) {
                MyApplication.getInstance().getOtherlist().get(types - 2).getItems()
                        .get(position).setSelect(false);
                notifyDataSetChanged();

            } else {
                // Counts the values already selected before allowing another. For example, with 5
                // selected the count is 5 > 4, so the method returns true and nothing changes,
                // while with 4 selected the value is selected and the group reaches 5.
                for (ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems item : itemslist) {
                    if (item.isSelect()) {
                        selectedCount++;
                    }
                }
                if (selectedCount > 4) {
                    isOut = true;
                } else {
                    MyApplication.getInstance().getOtherlist().get(types - 2).getItems()
                            .get(position).setSelect(true);
                    notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOut;
    }
}
