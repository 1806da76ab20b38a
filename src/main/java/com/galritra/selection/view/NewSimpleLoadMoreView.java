/*
 * Supplies the layout that the list adapter's load-more footer inflates at the end of the list.
 */
package com.galritra.selection.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.galritra.paloma.R;

/**
 * The row shown at the end of a list while its next page loads.
 */
public class NewSimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_new_load_more;
    }
}
