/*
 * Shows CatSimple categories by cateName in a swipeable list with the single item type 0, and
 * reports row clicks through the onitemClick hook.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.category.CatSimple;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.view.swiperecyclerview.BaseSwipeMultiItemQuickAdapter;

import java.util.List;

public class MyCategoryAdapter  extends BaseSwipeMultiItemQuickAdapter<CatSimple> {
    private Context context;

    public MyCategoryAdapter(List<CatSimple> data,Context context) {
        super(data);
        addItemType(0, R.layout.my_category_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CatSimple item) {
        // Worked out at bind time as layout position minus header count, e.g. layout 3 with one
        // header gives data index 2.
        final int pos = helper.getLayoutPosition()-getHeaderViewsCount();
        ((TextView) helper.getView(R.id.com_car_item_text)).setText(item.cateName);

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onitemClick(pos);
            }
        });
    }
    /**
     * Does nothing here; subclasses override it to act on the clicked data index.
     */
    public  void onitemClick(int position) {
    }

}
