/*
 * Category picker that returns the chosen category to its caller. It starts with showCgList
 * holding only the category passed in as the "category" extra, unless that category is the all
 * entry. A click that is an update and not a default selection sends the category back with
 * RESULT_OK and closes the screen.
 */
package com.galritra.activity.cominfo;

import android.content.Intent;

import com.galritra.entity.Category;

public class FilterCategoryLv4Activity extends ComCategoryLV4Activity {
    @Override
    protected void doOnCaClick(Category category, boolean isShowOnUpdate, boolean isDefaultSelect) {
        super.doOnCaClick(category, isShowOnUpdate, isDefaultSelect);
        // With isDefaultSelect set, no result is returned.
        if(isDefaultSelect) return;
        if(isShowOnUpdate) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("category", category);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Clears whatever the base class put in the list, so only the passed category can remain.
        showCgList.clear();

        Category category = (Category) getIntent().getSerializableExtra("category");
        if(category != null && !category.isAll) {
            showCgList.add(category);
        }
    }
}
