/*
 * Base list adapter for category chips in a dynamically loaded layout. Each row inflates a layout
 * that holds a name text, a delete icon and a container. Their views are cached in a ViewHolder
 * stored as the row's tag. Filling the row is left to subclasses through convert.
 */
package com.galritra.adapter.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.view.dynamicloadingview.DynamicLoadingAdapter;

import java.util.List;

public abstract class AddCatAdapter<T> extends DynamicLoadingAdapter {
    private Context con;
    /**
     * Subclasses may swap this layout. Any replacement must still contain the cat_name, del_image
     * and cat_layout ids, because the views are looked up by those ids.
     */
    protected int layoutId = R.layout.choose_item_layout;

    private List<T> list;
    private LayoutInflater inflater;

    public AddCatAdapter(Context con, List<T> list) {
        this.con = con;
        this.list = list;
        inflater = LayoutInflater.from(this.con);
    }

    /**
     * A positive maxCount cuts the list short. With maxCount 3 and 5 items this returns 3. With
     * maxCount 0 all 5 are shown.
     */
    @Override
    public int getCount() {
        if (list == null)
            return 0;
        else if (maxCount > 0 && maxCount < list.size())
            return maxCount;
        else
            return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View itemView;
        // The layout is inflated only for a new row. Recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(layoutId, null);
            holder.tv = (TextView) itemView.findViewById(R.id.cat_name);
            holder.delet = (ImageView) itemView.findViewById(R.id.del_image);
            holder.cat_layout = (LinearLayout) itemView.findViewById(R.id.cat_layout);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        convert(holder, getItem(position), position);
        return itemView;
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public DynamicLoadingAdapter.ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
        return null;
    }
    /**
     * Subclasses bind one item into the cached views, for example setting the name and wiring the
     * delete icon to this position.
     */
    public abstract<T> void convert(ViewHolder holder, T bean, int position);
    public class ViewHolder {
        public TextView tv;
        public ImageView delet;
        public LinearLayout cat_layout;
    }
}
