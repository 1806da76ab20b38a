/*
 * Fills a grid of stores for one area of an SKU listing, showing each store's name and description
 * plus an open or closed icon taken from its state. SkuListAdapter creates one per area and passes
 * that area's store list, the whole SkuInfo and the area's row position, which is kept as
 * wai_index. Tapping an open store looks the store up again through datas by area and position,
 * then opens SureSkuPopupWindow.
 */
package com.da.lon.wang.xlg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.SkuListResult;
import com.da.lon.wang.xlg.view.SureSkuPopupWindow;

import java.util.List;

public class SkuAdapter extends BaseAdapter {

    private Context context;//上下文
    private LayoutInflater inflater;//视图容器
    private List<SkuListResult.RecommendInfo> list;
    /**
     * The whole SKU result; click handlers use it to find the tapped store again by area and
     * position.
     */
    private SkuListResult.SkuInfo datas;
    /**
     * Row position of this area in SkuListAdapter, one more than the area's index in getArea_list,
     * because that adapter's row 0 is the recommended store.
     */
    private int wai_index;
    /**
     * Reassigned on every getView call and read inside the click listeners.
     */
    ViewHolder holder = null;

    public SkuAdapter(Context context, List<SkuListResult.RecommendInfo> list, SkuListResult.SkuInfo datas, int w) {
        this.inflater = LayoutInflater.from(context);

        this.wai_index = w;
        this.datas = datas;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {//设置图与文字的地方
        // Views are looked up only when first inflated. Text, image and click handling are set on
        // every call, so a recycled view shows the row for this position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ocoffee_sku_grid_item, null);
            holder.all_max_rl=(RelativeLayout) convertView.findViewById(R.id.all_max_rl);
            holder.sku_di_iv = (ImageView) convertView.findViewById(R.id.sku_diy_iv);
            holder.sku_name_tv = (TextView) convertView.findViewById(R.id.sku_name_tv);
            holder.sku_dis_tv = (TextView) convertView.findViewById(R.id.sku_dis_tv);
            // Saves the layout's original text colours so that an open store can get them back
            // after a recycled view showed a closed store in grey.
            holder.name_color = holder.sku_name_tv.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.sku_name_tv.setText(list.get(position).getStore_name() );
            holder.sku_dis_tv.setText(list.get(position).getDescription() );
            String cont =list.get(position).getState();
            // Only state "1" counts as open; any other value, including an empty string, gets the
            // closed icon and the grey name. The state must not be null, because isEmpty is called
            // on it.
            if (!cont.isEmpty() && "1".equals(cont)) {
            	holder.sku_di_iv.setImageResource(R.drawable.sku_isopending);
            	holder.sku_name_tv.setTextColor(holder.name_color);
            }else{
	        	holder.sku_di_iv.setImageResource(R.drawable.sku_isnoopend);
	        	holder.sku_name_tv.setTextColor(context.getResources().getColor(R.color.greay_line));
	        }
            
            // The area position travels on the name view's tag and is read back in the click
            // handler.
            holder.sku_name_tv.setTag(wai_index);

            holder.all_max_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count_index = (int) holder.sku_name_tv.getTag();
                    // Subtracting 1 turns the area row position into its index, so row 2 reads
                    // getArea_list().get(1). The state is read from datas rather than from list,
                    // and only an open store shows the popup.
                    String cont = datas.getArea_list().get(count_index - 1).getStore_list().get(position).getState();
                    if(!cont.isEmpty() && "1".equals(cont)) {
                        SureSkuPopupWindow menuWindow = new SureSkuPopupWindow(context, datas, 1, count_index, position);
                        menuWindow.showAtLocation(holder.all_max_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            });

        return  convertView;
    }

    class ViewHolder {
        public RelativeLayout all_max_rl;
        ImageView sku_di_iv;
        TextView sku_name_tv;
        public TextView sku_dis_tv;
        ColorStateList name_color;
    }
}
