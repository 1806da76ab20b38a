/*
 * A ScrollView picker over a column of fixed-height text rows. setItems pads the list with offset
 * blank rows at each end, so the first and last real items can sit in the middle row. When a drag
 * ends, the scroll position is rounded to the nearest item and clamped to the real items. The view
 * then scrolls to that item, highlights it and reports it to the listener.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the items with offset blank rows above and below, snaps to the row in the
 * middle when a drag ends, and tells the listener which item that is.
 */
public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Each row is 90 px tall, and every scroll to position conversion divides or multiplies by
     * this.
     */
    private static final int ITEM_HEIGHT = 90;
    private final LinearLayout views;
    private List<String> items = new ArrayList<>();
    /**
     * Read by setItems, so setOffset must be called before setItems to take effect.
     */
    private int offset = 1;
    /**
     * Index among the real items only; the padding rows are not counted.
     */
    private int selectedIndex;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>();
        // Example: items [a, b, c] with offset 1 become ["", a, b, c, ""].
        for (int i = 0; i < offset; i++) items.add("");
        items.addAll(list);
        for (int i = 0; i < offset; i++) items.add("");
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item);
            tv.setTextSize(18);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
        }
        // Shows offset·2 + 1 rows; offset 1 gives 270 px.
        setMinimumHeight(ITEM_HEIGHT * (offset * 2 + 1));
        refreshColors();
    }

    public void setSeletion(int position) {
        selectedIndex = position;
        refreshColors();
        // Scrolling to position × 90 puts that item in the middle row, because the offset padding
        // rows sit above it. Posting waits until layout, so the scroll is not lost before the view
        // has a size.
        post(() -> smoothScrollTo(0, position * ITEM_HEIGHT));
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        // Adds offset to step over the leading blank rows.
        return items.get(selectedIndex + offset);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Example: a scrollY of 200 gives 200 / 90 = 2.22, which rounds to item 2.
            int index = Math.round(getScrollY() / (float) ITEM_HEIGHT);
            // The upper bound is the last real item: 5 rows − 2·1 − 1 = 2 for [a, b, c] with
            // offset 1.
            index = Math.max(0, Math.min(index, items.size() - offset * 2 - 1));
            setSeletion(index);
            if (listener != null) {
                listener.onSelected(index, getSeletedItem());
            }
        }
        return handled;
    }

    private void refreshColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.GRAY);
        }
    }
}
