/*
 * Shows each chosen category's name in a red item layout and hides its delete control, reusing the
 * rest of AddCatAdapter.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;

import com.galritra.R;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.entity.Category;

import java.util.List;

public class ChannelCarAdapter extends AddCatAdapter {

    private Context context;

    public ChannelCarAdapter(Context context, List<Category> datas) {
        super(context, datas);
        // The layout is switched after the superclass constructor has run, so rows built later use
        // the red layout.
        layoutId = R.layout.choose_item_layout_red;
    }

    @Override
    public void convert(AddCatAdapter.ViewHolder helper, Object item,int pos) {
        Category category = (Category) item;
        helper.tv.setText(category.CategoryName);
        // Rows here cannot be removed by the user, since the delete control is hidden on every
        // bind.
        helper.delet.setVisibility(View.GONE);
    }
}
