/*
 * FrameLayout variant that places children in one of two ways chosen by their layout params.
 * NORMAL children are positioned by gravity and margins as in a FrameLayout; RANDOM children get a
 * random top-left point that does not touch any already recorded child. Every placed child's point
 * is stored in calculatedViews, so a random child keeps its spot across later layouts, and entries
 * for removed children are dropped at the start of each onLayout. A random child with no free spot
 * after six tries is skipped for that pass.
 */
package com.galritra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galritra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Description: 会随机生产子view的ViewGroup</br>
 */
public class SilkProduceView extends FrameLayout {


    /**
     * Last top-left corner of every placed child, normal or random; new random points are checked
     * against all of them.
     */
    private Map<View, Point> calculatedViews;
    private List<View> allViews;
    /**
     * Scratch list of map keys that are no longer children, filled and emptied in each onLayout.
     */
    private List<View> tempViews;
    private List<View> normalViews;
    private List<View> randomViews;

    public SilkProduceView(@NonNull Context context) {
        super(context);
        init();
    }


    public SilkProduceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SilkProduceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SilkProduceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        allViews = new ArrayList<View>();
        tempViews = new ArrayList<View>();
        normalViews = new ArrayList<View>();
        randomViews = new ArrayList<View>();
        calculatedViews = new HashMap<View, Point>();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params fill the parent and keep layoutMode NORMAL.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public SilkProduceView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SilkProduceView.LayoutParams(getContext(), attrs);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
        return new SilkProduceView.LayoutParams(layoutParams);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
        // onLayout casts to SilkProduceView.LayoutParams, so other params are converted first.
        return layoutParams instanceof SilkProduceView.LayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The lists are rebuilt from scratch on every layout pass.
        allViews.clear();
        tempViews.clear();
        normalViews.clear();
        randomViews.clear();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // Any layoutMode other than NORMAL is treated as random.
            if (((SilkProduceView.LayoutParams) childView.getLayoutParams()).layoutMode == LayoutParams.NORMAL) {
                normalViews.add(childView);
            } else {
                randomViews.add(childView);
            }
            allViews.add(childView);
        }
        //在之前计算好的位置集合中找到多余的view
        for (View view : calculatedViews.keySet()) {
            if (!allViews.contains(view)) {
                tempViews.add(view);
            }
        }
        //删除多余的view
        Iterator<Map.Entry<View, Point>> iterator = calculatedViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, Point> entry = iterator.next();
            if (tempViews.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        if (!normalViews.isEmpty()) {
            final int parentLeft = getPaddingLeft();
            final int parentRight = right - left - getPaddingRight();

            final int parentTop = getPaddingTop();
            final int parentBottom = bottom - top - getPaddingBottom();

            for (View normalView : normalViews) {
                if (normalView.getVisibility() == GONE) {
                    continue;
                }
                SilkProduceView.LayoutParams layoutParams = (SilkProduceView.LayoutParams) normalView.getLayoutParams();

                final int width = normalView.getMeasuredWidth();
                final int height = normalView.getMeasuredHeight();
                int childLeft;
                int childTop;
                int gravity = layoutParams.gravity;
                // -1 means no gravity was set, and it falls back to top-start as FrameLayout does.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                int layoutDirection = 0;
                // On API 17 and later, START and END are resolved to LEFT or RIGHT by layout
                // direction; earlier, a START bit matches no case and falls to the left branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutDirection = getLayoutDirection();
                    gravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                }
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                switch (horizontalGravity) {
                    case Gravity.CENTER_HORIZONTAL:
                        // Example: parent width 300 with no padding and a child 100 wide gives
                        // (300 - 0 - 100) / 2 + 0 = 100, then shifted by leftMargin minus
                        // rightMargin.
                        childLeft = (parentRight - parentLeft - width) / 2 +
                                parentLeft + layoutParams.leftMargin - layoutParams.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = parentRight - width - layoutParams.rightMargin;
                        break;
                    case Gravity.LEFT:
                    default:
                        childLeft = parentLeft + layoutParams.leftMargin;
                }

                switch (verticalGravity) {
                    case Gravity.TOP:
                        childTop = parentTop + layoutParams.topMargin;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = (parentBottom - parentTop - height) / 2 +
                                parentTop + layoutParams.topMargin - layoutParams.bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = parentBottom - height - layoutParams.bottomMargin;
                        break;
                    default:
                        childTop = parentTop + layoutParams.topMargin;
                }


                normalView.layout(childLeft, childTop,
                        childLeft + width, childTop + height);
                // Recording normal children lets random children avoid them.
                setChildPoint(normalView, childLeft, childTop);
            }
        }
        if (!randomViews.isEmpty()) {
            for (View randomView : randomViews) {
                final int width = randomView.getMeasuredWidth();
                final int height = randomView.getMeasuredHeight();
                int childLeft;
                int childTop;
                // A cached point is reused, so only newly added random children get a fresh
                // position.
                Point point = calculatedViews.get(randomView);
                if (point == null) {
                    point = generateChildPoint(randomView);
                }
                if (point == null) {
                    // No free spot was found: the child is not laid out or recorded, so the next
                    // layout pass tries again.
                    continue;
                }
                childLeft = point.x;
                childTop = point.y;
                randomView.layout(childLeft, childTop, childLeft + width, childTop + height);
                setChildPoint(randomView, childLeft, childTop);
            }
        }
    }

    private Point generateChildPoint(View view) {
        // chance counts down from 5 to 0, giving at most six attempts.
        int chance = 5;
        Random random = new Random();
        while (chance >= 0) {
            Point point = new Point();
            // The bound is kept at least 1, so a child as wide or as tall as this view or larger
            // is placed at 0 on that axis.
            point.set(random.nextInt(Math.max(1, getWidth() - view.getMeasuredWidth())), random.nextInt(Math.max(1, getHeight() - view.getMeasuredHeight())));
            // Example: this view 500 wide with a child 120 wide gives nextInt(380), so x is 0 to
            // 379 and the child's right edge stays inside.
            boolean b = true;
            // Checks against every recorded child, normal ones included; the child being placed
            // has no entry yet.
            for (View v : calculatedViews.keySet()) {
                Point p = calculatedViews.get(v);
                if (checkBump(view, v, point, p)) {
                    b = false;
                    break;
                }
            }
            if (b) {
                return point;
            } else {
                chance--;
            }
        }
        return null;
    }


    /**
     * Updates the map's existing Point in place, or adds one the first time the child is placed.
     */
    private void setChildPoint(View child, int l, int t) {
        Point point = calculatedViews.get(child);
        if (point == null) {
            point = new Point();
            calculatedViews.put(child, point);
        }
        point.set(l, t);
    }


    private static boolean checkBump(View v1, View v2, Point p1, Point p2) {
        int left1 = p1.x;
        int top1 = p1.y;
        int right1 = p1.x + v1.getMeasuredWidth();
        int bottom1 = p1.y + v1.getMeasuredHeight();
        int left2 = p2.x;
        int top2 = p2.y;
        int right2 = p2.x + v2.getMeasuredWidth();
        int bottom2 = p2.y + v2.getMeasuredHeight();
        // Edges compare with >= and <=, so touching rectangles count as a bump: A at x 0 width 100
        // and B at x 100 give right1 100 >= left2 100.
        return bottom2 >= top1 && right2 >= left1 && left2 <= right1 && top2 <= bottom1;
    }

    /**
     * Adds layoutMode to FrameLayout params; NORMAL and RANDOM select the placement path in
     * onLayout.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int NORMAL = 0;
        public static final int RANDOM = 1;

        public int layoutMode = NORMAL;


        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity, int layoutMode) {
            super(width, height, gravity);
            this.layoutMode = layoutMode;
        }

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SilkProduceView_Layout);
            // Reads the layout_mode XML attribute, defaulting to NORMAL when it is absent.
            this.layoutMode = a.getInt(R.styleable.SilkProduceView_Layout_layout_mode, NORMAL);
            a.recycle();
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            // layoutMode stays NORMAL whatever params are passed in.
            super(source);
        }
    }

}
