/*
 * A horizontally scrolling strip that holds a LinearLayout of TextView tabs. setDatas and
 * setCounts only store values; nothing shows until notifyDataSetChanged builds one tab per string,
 * and after that notifyCountChanged refreshes the texts. updateTabs writes each tab's text and
 * selected state and invalidates, and onDraw paints the underline beneath the current tab. A tap
 * goes through setCurrentPosition, which also scrolls the tab towards the middle and calls the
 * listener.
 */
package com.galritra.view.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A row of text tabs with no ViewPager behind it: one tab per data string, a count given for a
 * tab shows after its text, the current tab is underlined. Tapping a tab, or setCurrentPosition,
 * makes it current and tells the tab click listener.
 */
public class PagerSlidingTabStripNoPager extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private boolean allCaps = true;
    private int currentPosition;
    private List<String> datas = new ArrayList<>();
    private Map<String, Integer> counts;
    private OnTabClickListener onTabClickListener;

    public PagerSlidingTabStripNoPager(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripNoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width.
        setFillViewport(true);
        // Makes sure onDraw runs, so the underline gets painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp in pixels, which is 6 at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.RED);
    }

    public void setAllCaps(boolean allCaps) {
        // This is read only when tabs are built, so call it before notifyDataSetChanged.
        this.allCaps = allCaps;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setDatas(List<String> datas) {
        // Only stored. updateTabs reads datas.get(i) for every existing tab, so the list must hold
        // at least as many strings as there are tabs until the next rebuild.
        this.datas = datas;
    }

    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions, including every position before any tab is built, are ignored
        // and the listener is not called.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        currentPosition = position;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        // Scrolls so the tab's centre lines up with the strip's centre; a tab at left 500 that is
        // 100 wide, in a 400-wide strip, scrolls to 350. The scroll view clamps the value to its
        // range.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        // The listener is called even when the position was already current.
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(position);
        }
    }

    /** Rebuilds the tabs from the data and counts. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // 12 dp of side padding, in pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setAllCaps(allCaps);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap takes the same path as a call, so the listener hears both.
                    setCurrentPosition(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // A current position left beyond a shorter list falls back to the first tab.
        if (currentPosition >= datas.size()) {
            currentPosition = 0;
        }
        updateTabs();
    }

    /** Shows the counts again after they changed. */
    public void notifyCountChanged() {
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            String text = datas.get(i);
            // Counts are keyed by the tab's text, so two tabs with the same text share one count.
            Integer count = counts == null ? null : counts.get(text);
            // Only positive counts are shown, for example "Mail(3)"; a zero or missing count shows
            // the text alone.
            tab.setText(count != null && count > 0 ? String.format(Locale.getDefault(), "%s(%d)", text, count) : text);
            tab.setSelected(i == currentPosition);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the empty strip, where the current position 0 has no tab.
        if (currentPosition < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(currentPosition);
            // The underline spans the tab's left and right edges across the bottom indicatorHeight
            // pixels of the strip.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
