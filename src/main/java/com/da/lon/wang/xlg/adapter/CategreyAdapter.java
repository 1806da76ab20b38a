/*
 * Feeds a grid of category tiles from a list of home content items, each tile showing a remote
 * image and a name. getView reuses a recycled row when one is passed in, finds its child views
 * through a ViewHolder stored as the row's tag, and rebinds the image and text on every call.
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
import com.da.lon.wang.xlg.bean.HomeResultBean;
import com.da.lon.wang.xlg.util.Utils;

import java.util.ArrayList;

public class CategreyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero rows, so the host view asks for no positions.
     */
    private ArrayList<HomeResultBean.HomeItemContentBean> list;
    private Context context;

    public CategreyAdapter(Context context, ArrayList<HomeResultBean.HomeItemContentBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its child views; a recycled row already carries its
        // ViewHolder in its tag, which saves the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ocoffee_categrey_grid_item,
                    null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the image and the name are set on every call, because a recycled row still shows
        // the previous item's image and name until they are overwritten.
        Utils.loadImageByGlide(context, list.get(position).getImg_url(), null,
                holder.image, 0, 0, 1);
        holder.text.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView text;
    }

}
