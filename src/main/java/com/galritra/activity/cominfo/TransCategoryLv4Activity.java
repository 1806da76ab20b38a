/*
 * Category picker that forwards the choice: it starts with an empty showCgList, and any
 * non-default click opens SamplesCenterActivity with the chosen category, then closes this screen.
 */
package com.galritra.activity.cominfo;

import android.content.Intent;

import com.galritra.entity.Category;
import com.galritra.hall.SamplesCenterActivity;

public class TransCategoryLv4Activity extends ComCategoryLV4Activity {
    @Override
    protected void initData() {
        super.initData();
        showCgList.clear();
    }

    @Override
    protected void doOnCaClick(Category category, boolean isShowOnUpdate, boolean isDefaultSelect) {
        super.doOnCaClick(category, isShowOnUpdate, isDefaultSelect);
        if(isDefaultSelect) return;
        Intent intent = new Intent(this,
                SamplesCenterActivity.class).putExtras(getIntent())
                .putExtra("category", category);
        startActivity(intent);
        finish();
    }
}
