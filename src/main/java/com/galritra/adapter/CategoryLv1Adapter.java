/*
 * Binds level-1 category rows from the shared item layout. Each row shows the category name, is
 * selected when the category is in the list given to setShowCgList, and is activated when its
 * position equals caShown. setCaShown redraws at once, but setShowCgList only stores the list,
 * which takes effect on the next bind.
 */
package com.galritra.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.Category;

import java.util.List;

/**
 * Level-1 category list: the row held in caShown is marked as shown, a chosen category as
 * selected.
 */
public class CategoryLv1Adapter extends VelocityQuickAdapter<Category> {

    /**
     * Compared with contains, so selection follows Category.equals. While null, no row is
     * selected.
     */
    private List<Category> showCgList;
    /**
     * A position index, not an item, so after rows are reordered the mark stays on the same index.
     */
    private int caShown = -1;

    public CategoryLv1Adapter(Context context, List<Category> datas) {
        super(context, R.layout.com_category_item_lv3, datas);
    }

    @Override
    public <T> void convert(VelocityBaseAdapter.ViewHolder helper, T item, int position) {
        Category category = (Category) item;
        TextView text = (TextView) helper.findViewById(R.id.com_car_item_text);
        text.setText(category.CategoryName);
        text.setSelected(showCgList != null && showCgList.contains(category));
        text.setActivated(position == caShown);
    }

    /**
     * -1 clears the marked row.
     */
    public void setCaShown(int position) {
        caShown = position;
        notifyDataSetChanged();
    }

    public void setShowCgList(List<Category> showCgList) {
        this.showCgList = showCgList;
    }
}
