/*
 * Limits category selection on the parent level-4 screen to the count in the "limit" extra
 * (default 3), preloading the selection from the "categories" extra and returning it as the result
 * only when it stays within the limit.
 */
package com.galritra.hall;

import android.content.Intent;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.cominfo.ComCategoryLV4Activity;
import com.galritra.entity.Category;

import java.util.ArrayList;

public class LimitCategoryLv4Activity extends ComCategoryLV4Activity {

    private int mLimit = 3;

    @Override
    protected void doOnCaClick(Category item, boolean check, boolean isSelectAll) {
        super.doOnCaClick(item, check, isSelectAll);
        // Select-all clicks skip the check; a single check that pushes the count past the limit
        // only shows a warning and leaves the selection as it is.
        if (isSelectAll) return;
        if (check) {
            if (showCgList.size() > mLimit) {
                StringsApp.getInstance().showToast(getString(R.string.main_category_tip, mLimit));
            }
        }
    }

    @Override
    protected void initData() {
        // Read before super.initData; the selection is cleared after it, so whatever the parent
        // loaded is replaced by the passed-in categories.
        mLimit = getIntent().getIntExtra("limit", 3);
        super.initData();
        showCgList.clear();
        ArrayList<Category> cs = (ArrayList<Category>) getIntent().getSerializableExtra("categories");
        if (cs != null && !cs.isEmpty()) {
            showCgList.addAll(cs);
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        if (showCgList.size() > mLimit) {
            showToast(getString(R.string.main_category_tip, mLimit));
        } else {
            Intent data = getIntent();
            // The result reuses the launching intent, replacing "categories" with a copy of the
            // current selection.
            data.putExtra("categories", new ArrayList<>(showCgList));
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
