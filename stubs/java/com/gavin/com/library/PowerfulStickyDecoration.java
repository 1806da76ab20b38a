// Stand-in for com.gavin.com.library.PowerfulStickyDecoration (group headers over a RecyclerView, the top one pinned), written from the app's calls.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves room of the given height above the first row of each group (rows grouped by name) and
 * draws the group's header view there; the header of the top visible group stays pinned at the
 * top until the next one pushes it up. Taps on a header go to the click listener.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener groupListener;
    private final Paint background = new Paint();
    private int divideHeight;
    private OnGroupClickListener clickListener;
    private RecyclerView attached;
    /** Drawn header areas, by the first row of their group. */
    private final Map<Integer, Rect> headerAreas = new HashMap<>();

    private PowerfulStickyDecoration(PowerGroupListener groupListener) {
        this.groupListener = groupListener;
        // Headers default to white in this stub; the library's default group background is a blue.
        background.setColor(0xFFFFFFFF);
    }

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.background.setColor(color);
            return this;
        }

        /**
         * In this stub this sets the header height, which stays 0, and so draws no header, until
         * set; in the library setDivideHeight sets the divider between rows, and setGroupHeight
         * sets the header, which has a nonzero default.
         */
        public Builder setDivideHeight(int height) {
            decoration.divideHeight = height;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            decoration.clickListener = listener;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }

    private boolean isFirstInGroup(int position) {
        if (position <= 0) {
            return position == 0;
        }
        return !TextUtils.equals(groupListener.getGroupName(position - 1), groupListener.getGroupName(position));
    }

    private int firstOfGroup(int position) {
        while (position > 0 && !isFirstInGroup(position)) {
            position--;
        }
        return position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && isFirstInGroup(position) ? divideHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        listenForTaps(parent);
        headerAreas.clear();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int pinnedBottomLimit = Integer.MAX_VALUE;
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (i == 0) {
                // the top group's header is pinned, pushed up by the next group's header
                int bottom = Math.min(Math.max(divideHeight, child.getTop()), pinnedBottomLimit);
                drawHeader(c, firstOfGroup(position), left, bottom - divideHeight, right);
            } else if (isFirstInGroup(position)) {
                int top = child.getTop() - divideHeight;
                drawHeader(c, position, left, top, right);
                pinnedBottomLimit = top;
            }
        }
    }

    private void drawHeader(Canvas c, int groupPosition, int left, int top, int right) {
        Rect area = new Rect(left, top, right, top + divideHeight);
        headerAreas.put(groupPosition, area);
        c.drawRect(area, background);
        View header = groupListener.getGroupView(groupPosition);
        if (header == null) {
            return;
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(divideHeight, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, right - left, divideHeight);
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }

    private void listenForTaps(RecyclerView parent) {
        if (attached == parent) {
            return;
        }
        attached = parent;
        final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (Map.Entry<Integer, Rect> entry : headerAreas.entrySet()) {
                    if (entry.getValue().contains((int) e.getX(), (int) e.getY())) {
                        if (clickListener != null) {
                            clickListener.onClick(entry.getKey());
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return detector.onTouchEvent(e);
            }
        });
    }
}
