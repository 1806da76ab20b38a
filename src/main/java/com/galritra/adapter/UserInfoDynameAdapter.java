/*
 * Binds each category chip of the inherited AddCatAdapter row to the category's name and hides its
 * delete mark.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;

import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.entity.Category;

import java.util.List;

/**
 * Read-only category chips of a company: the name only, no delete mark.
 */
public class UserInfoDynameAdapter extends AddCatAdapter<Category> {

    public UserInfoDynameAdapter(Context context, List<Category> categories) {
        super(context, categories);
    }

    @Override
    public <T> void convert(ViewHolder holder, T bean, int position) {
        holder.tv.setText(((Category) bean).CategoryName);
        // GONE rather than INVISIBLE, so the hidden mark takes no room in the chip.
        holder.delet.setVisibility(View.GONE);
    }
}
