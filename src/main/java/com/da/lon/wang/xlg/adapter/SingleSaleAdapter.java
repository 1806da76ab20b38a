/*
 * Shows a list of single-sale goods, switching between two row layouts by position parity and
 * filling the name, subtitle, price, unit and image in each. The caller supplies the list and the
 * Activity, and the adapter keeps that list reference, so edits to it appear after
 * notifyDataSetChanged. Child views are found through the shared ViewHolder.get helper. getView
 * catches any exception and returns whatever view it holds at that point.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.SingleSaleGoods;
import com.da.lon.wang.xlg.util.ViewHolder;

import java.util.List;

public class SingleSaleAdapter extends BaseAdapter {

	private List<SingleSaleGoods> goods;
    private LayoutInflater inflater;
    private Activity context;

    public SingleSaleAdapter(List<SingleSaleGoods> goods, Activity context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods != null ? goods.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list or a position past the end.
        return goods != null && goods.size() > position ? goods.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // When the position is out of range or the item is null, nothing is inflated and the
            // incoming convertView, which may be null, is returned unchanged.
            if (this.goods != null && this.goods.size() > position) {
                if (this.goods.get(position) != null) {
                    SingleSaleGoods sig = this.goods.get(position);
                    // Even positions use the first layout and odd positions the second, so rows 0,
                    // 2 and 4 use listviewitem1; both branches bind the same view ids. Inflating
                    // on every call means a recycled view in the other layout is never reused
                    // here.
                    if (position % 2 == 0) {
                        convertView = inflater.inflate(R.layout.ouka_buyer_singlesale_listviewitem1, null);
                        TextView name = ViewHolder.get(convertView, R.id.singlesale_list_name);
                        TextView title = ViewHolder.get(convertView, R.id.singlesale_list_title);
                        TextView price = ViewHolder.get(convertView, R.id.singlesale_list_price);
                        TextView measure = ViewHolder.get(convertView, R.id.singlesale_list_measure);
                        name.setText(sig.getName());
                        title.setText(sig.getSub_title());
                        // Appending an empty string turns the price into text whatever its type,
                        // and the measure is shown after a slash, so price 12 with measure kg
                        // displays "12" and "/kg".
                        price.setText(sig.getPricespe()+"");
                        measure.setText("/"+sig.getMeasure());
                        ImageView image = ViewHolder.get(convertView, R.id.singlesale_list_img);
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // A null or empty URL skips the load and leaves the ImageView as the
                        // inflated layout set it.
                        if (sig.getBigimage() != null && !"".equals(sig.getBigimage())) {
                            MyApplication.loadImageByPicasso(context, sig.getBigimage(),null,  image, 0, 0, 0);
                        }
                    } else {
                        convertView = inflater.inflate(R.layout.ouka_buyer_singlesale_listviewitem2, null);
                        TextView name = ViewHolder.get(convertView, R.id.singlesale_list_name);
                        TextView title = ViewHolder.get(convertView, R.id.singlesale_list_title);
                        TextView price = ViewHolder.get(convertView, R.id.singlesale_list_price);
                        TextView measure = ViewHolder.get(convertView, R.id.singlesale_list_measure);
                        name.setText(sig.getName());
                        title.setText(sig.getSub_title());
                        price.setText(sig.getPricespe()+"");
                        measure.setText("/"+sig.getMeasure());
                        ImageView image = ViewHolder.get(convertView, R.id.singlesale_list_img);
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        if (sig.getBigimage() != null && !"".equals(sig.getBigimage())) {
                            MyApplication.loadImageByPicasso(context, sig.getBigimage(),null,  image, 0, 0, 0);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
