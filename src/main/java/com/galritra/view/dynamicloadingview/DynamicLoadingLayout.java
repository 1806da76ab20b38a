/*
 * Rebuilds its children from the adapter whenever a new adapter or item listener is set or the
 * adapter reports a change, then measures and places them in wrapping rows. onMeasure and onLayout
 * walk the children with the same wrap rule: a child starts a new row when the row already holds
 * something and the child would overflow. onMeasure counts only the shown rows in the height, and
 * onLayout gives hidden children a zero-size frame. getView is always called with a null convert
 * view, so every rebuild makes fresh views.
 */
package com.galritra.view.dynamicloadingview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the views of a DynamicLoadingAdapter out in rows that wrap, with dividerWidth between chips
 * and dividerHeight between rows. maxRow below 0 shows every row, otherwise at most maxRow rows
 * (0 hides them all); the height listener hears each new measured height.
 */
public class DynamicLoadingLayout extends ViewGroup {

    public interface OnHeightChangeListener {
        /**
         * Called from onMeasure with the new measured height, and only when it differs from the
         * last one reported.
         */
        void onChang(int height);
    }

    private DynamicLoadingAdapter adapter;
    private int dividerWidth;
    private int dividerHeight;
    private int maxRow = -1;
    /**
     * Starts at -1 so the first measure always reports a height.
     */
    private int lastHeight = -1;
    private OnHeightChangeListener heightListener;
    private DynamicOnItemClickListener itemClickListener;

    /**
     * A data change and an invalidation both rebuild every child from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public DynamicLoadingLayout(Context context) {
        super(context);
    }

    public DynamicLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(DynamicLoadingAdapter adapter) {
        // Unregistering first keeps the old adapter from rebuilding this layout after it is
        // replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    public DynamicLoadingAdapter getAdapter() {
        return adapter;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
        requestLayout();
    }

    public void setHightLister(OnHeightChangeListener listener) {
        this.heightListener = listener;
    }

    public void setOnItemClickListener(DynamicOnItemClickListener listener) {
        this.itemClickListener = listener;
        // The views are rebuilt so each one gets, or loses, its click handler.
        fillViews();
    }

    private void fillViews() {
        // Old children are dropped before the adapter is asked again, so the child count always
        // equals getCount.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final View child = adapter.getView(i, null, this);
            final int position = i;
            if (itemClickListener != null) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent argument is null, and the id comes from the adapter at tap
                        // time, not when the view was made.
                        itemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                });
            }
            addView(child);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int lineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        java.util.List<Integer> rowHeights = new java.util.ArrayList<>();
        int x = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be as wide as the line but no wider, and as tall as it likes.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(lineWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A row at x 0 never wraps, so a child wider than the line sits alone on its own row.
            // With a line of 100, divider 8 and widths 60 and 50, x is 68 after the first chip,
            // and 68 + 50 > 100 starts row 2.
            if (rowHeights.isEmpty() || (x > 0 && x + w > lineWidth)) {
                rowHeights.add(0);
                x = 0;
            }
            int row = rowHeights.size() - 1;
            rowHeights.set(row, Math.max(rowHeights.get(row), child.getMeasuredHeight()));
            // The width only counts rows that will be shown.
            if (maxRow < 0 || row < maxRow) {
                widest = Math.max(widest, x + w);
            }
            // The divider is added after every chip, including the last of a row; it drops away
            // because x resets when a new row starts.
            x += w + dividerWidth;
        }
        // maxRow 0 leaves only the padding as height.
        int shownRows = maxRow < 0 ? rowHeights.size() : Math.min(rowHeights.size(), maxRow);
        int height = 0;
        for (int row = 0; row < shownRows; row++) {
            height += rowHeights.get(row) + (row > 0 ? dividerHeight : 0);
        }
        height += getPaddingTop() + getPaddingBottom();
        // An exact width is taken from the spec. Otherwise the width is the widest shown row plus
        // padding, which resolveSize caps at any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // This runs after setMeasuredDimension, so the listener hears the final height.
        if (heightListener != null && lastHeight != getMeasuredHeight()) {
            lastHeight = getMeasuredHeight();
            heightListener.onChang(lastHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rows = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // Same wrap test as onMeasure, so the rows match the measured height.
            if (rows == 0 || (x > 0 && x + w > lineWidth)) {
                if (rows > 0) {
                    // y moves down past the finished row and one divider before the new row
                    // begins.
                    y += rowHeight + dividerHeight;
                }
                rows++;
                x = 0;
                rowHeight = 0;
            }
            if (maxRow >= 0 && rows > maxRow) {
                // Children beyond maxRow get a zero-size frame at the origin so they take no
                // space.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Only shown children raise the row height.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + child.getMeasuredHeight());
            x += w + dividerWidth;
        }
    }
}
