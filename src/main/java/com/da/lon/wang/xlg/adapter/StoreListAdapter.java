/*
 * Lists nearby stores with a name, an image and a distance label in metres or kilometres. The
 * caller passes the stores and a coordinates array; when its first two values are both 0, every
 * row shows the location-failure text in place of a distance. Rows reuse convertView, and any
 * exception during binding is logged and the view returned as it is.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.StoreListResult;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<StoreListResult.StoreInfo> datas;
    /**
     * Only indexes 0 and 1 are read, so the array needs at least two elements.
     */
    double[] coordinates;

    public StoreListAdapter(ArrayList<StoreListResult.StoreInfo> datas, double[] coordinates, Context context) {
        super();
        this.datas = datas;
        this.context = context;
        this.coordinates = coordinates;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null && datas.size() > position ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            Holder holder = new Holder();
            if (convertView == null) convertView = inflater.inflate(R.layout.store_list_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.store_bigimage);
            holder.name = (TextView) convertView.findViewById(R.id.store_name);
            holder.dis = (TextView) convertView.findViewById(R.id.store_distance);
            if (datas != null && position < datas.size()) {
                if ( datas.get(position) != null) {
                    // A row is bound only when both name and distance are present; otherwise its
                    // views keep their earlier content.
                    if (datas.get(position).getStore_name() != null && datas.get(position).getDistance() != null) {
                        holder.name.setText(datas.get(position).getStore_name());
                        // The distance must be a whole-number string; a value such as "1500.5"
                        // throws, is caught below, and leaves the label as it was.
                        int dis = Integer.parseInt(datas.get(position).getDistance() != null ? datas.get(position).getDistance() : "0");
                        if (coordinates[0] == 0 && coordinates[1] == 0) {
                            holder.dis.setText("定位失败");
                        } else {
                            // Integer division truncates, so 999 shows metres while 1000 and 2500
                            // show 1 and 2 kilometres.
                            if (dis < 1000) {
                                holder.dis.setText("距离" + dis + "米");
                            } else {
                                int km = dis / 1000;
                                holder.dis.setText("距离" + km + "千米");
                            }
                        }
                        // No image load starts for a null or empty URL.
                        if (datas.get(position).getImage_1() != null && !"".equals(datas.get(position).getImage_1())) {
                            MyApplication.loadImageByPicasso(context, datas.get(position).getImage_1(),null,  holder.img, 0, 0,0);
                        }

                    }
                }
            }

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
        TextView name, dis;
    }
}
