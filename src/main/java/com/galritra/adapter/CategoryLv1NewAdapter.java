/*
 * Binds level-1 category rows and ties the row whose TypeID matches caShown to an arrow that
 * slides with the level-2 drawer. convert records that row's holder in checkHolder, and
 * setArrChang stores the latest drawer offset in lastFl and repositions the arrow in that holder.
 * notifyDataSetChanged reapplies lastFl after every redraw, so the arrow keeps its place. Marking
 * goes by TypeID, so it follows the category even when its position changes.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.Category;

import java.util.List;

/**
 * Level-1 list of the drawer category picker, with a movable arrow marking the row held in caShown
 * while the level-2 drawer slides over it.
 */
public class CategoryLv1NewAdapter extends VelocityQuickAdapter<Category> {

    private List<Category> showCgList;
    /**
     * The holder currently bound to the marked row, or null when no bound holder shows it. It is
     * cleared once that holder is reused for another row.
     */
    private VelocityBaseAdapter.ViewHolder checkHolder;
    /**
     * Last drawer offset; 0 means the drawer is closed and the arrow is hidden.
     */
    private float lastFl;
    private Category caShown;

    public CategoryLv1NewAdapter(Context context, List<Category> datas) {
        super(context, R.layout.com_category_item_lv2_new, datas);
    }

    @Override
    public <T> void convert(VelocityBaseAdapter.ViewHolder helper, T item, int position) {
        Category category = (Category) item;
        TextView text = (TextView) helper.findViewById(R.id.com_car_item_text);
        text.setText(category.CategoryName);
        text.setSelected(showCgList != null && showCgList.contains(category));
        // Matches on TypeID rather than object identity, so a marked category with a null TypeID
        // marks no row.
        if (caShown != null && caShown.TypeID != null && caShown.TypeID.equals(category.TypeID)) {
            // Only reveals the arrow while the drawer is open. setArrChang, which runs after every
            // notifyDataSetChanged, then sets the margin and the final visibility.
            if (lastFl != 0) {
                helper.findViewById(R.id.com_car_item_arr).setVisibility(View.VISIBLE);
            }
            checkHolder = helper;
        } else {
            helper.findViewById(R.id.com_car_item_arr).setVisibility(View.GONE);
            // A reused holder now showing another row must stop being the arrow target, or the
            // arrow would move on the wrong row.
            if (checkHolder == helper) {
                checkHolder = null;
            }
        }
    }

    /**
     * -1 clears the marked row.
     */
    public void setCaShown(int position) {
        // Takes the item at that position now, so later data changes keep the same category marked
        // rather than the same index.
        caShown = position == -1 ? null : (Category) getItem(position);
        notifyDataSetChanged();
    }

    public Category getCaShown() {
        return caShown;
    }

    public void setShowCgList(List<Category> showCgList) {
        this.showCgList = showCgList;
    }

    /**
     * Moves the arrow of the marked row with the slide offset fl of the drawer over it.
     */
    public void setArrChang(float fl) {
        // Stored even when no holder is known, so the next notifyDataSetChanged can apply it.
        lastFl = fl;
        if (checkHolder == null) {
            return;
        }
        View arr = checkHolder.findViewById(R.id.com_car_item_arr);
        View txt = checkHolder.findViewById(R.id.com_car_item_text);
        FrameLayout.LayoutParams pram = (FrameLayout.LayoutParams) arr.getLayoutParams();
        // The right margin grows with fl: (text width minus 60dp) times fl, minus 4dp. For
        // example, at density 1 with a text width of 300px and fl 0.5, this gives 0.5*(300-60)-4 =
        // 116px.
        pram.setMargins(0, 0, (int) (fl * (txt.getWidth() - CategoryLv2NewAdapter.dip2px(context, 60)) - CategoryLv2NewAdapter.dip2px(context, 4)), 0);
        arr.setLayoutParams(pram);
        arr.setVisibility(fl == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Reapplies the stored offset so a redraw does not reset the arrow's margin or visibility.
        setArrChang(lastFl);
    }
}
