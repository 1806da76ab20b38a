/*
 * Shows a list of store images, one ImageView per row, each loaded from its entry's image URL.
 * getItem returns that URL string instead of the entry object. Rows reuse convertView when one is
 * given, but the image view is looked up again on every call.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.StoreInfoResult;

import java.util.ArrayList;

public class StoreInfoAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<StoreInfoResult.StoreInfos> datas;

    public StoreInfoAdapter(ArrayList<StoreInfoResult.StoreInfos> datas, Context context) {
        super();
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the URL string, or null for a null list or an out-of-range position.
        return datas != null && datas.size() > position ? datas.get(position).getImg_url() : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            Holder holder = new Holder();
            // A recycled view is reused as is, and its child is found again below instead of being
            // read from the tag.
            if (convertView == null) convertView = inflater.inflate(R.layout.store_info_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.store_item_img);
            holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
            // With a null or empty URL no load starts, and the ImageView is left as it was.
            if (position < datas.size() && datas.get(position) != null) {
                if (datas.get(position).getImg_url() != null && !"".equals(datas.get(position).getImg_url())) {
                    MyApplication.loadImageByPicasso(context, datas.get(position).getImg_url(),null,  holder.img, 0, 0,1);
                }
            }
            // The tag is set only on a view's first use.
            if (convertView.getTag() == null) {
                convertView.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class Holder {
        ImageView img;
    }
}
