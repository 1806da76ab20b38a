/*
 * Lays the children out as a FrameLayout first, then moves each child whose layoutMode is 1 to a
 * random free spot. Fixed children and spots already given count as taken. Free children are
 * placed in child order, and each one joins the taken list so later ones avoid it. A spot, once
 * found, is kept in the child's LayoutParams and reused on every later layout.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The field where produced silk floats. Children with layoutMode 0 are laid out as in a
 * FrameLayout; each child with layoutMode 1 gets a random free spot that overlaps no other child
 * and keeps it. A child that finds no room is given zero bounds.
 */
public class SilkProduceView extends FrameLayout {
    /**
     * The number of random positions tried for each child before it gives up for this pass.
     */
    private static final int TRIES = 30;
    private final Random random = new Random();

    public SilkProduceView(Context context) {
        super(context);
    }

    public SilkProduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        List<Rect> taken = new ArrayList<>();
        List<View> free = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Any mode other than 1 keeps its FrameLayout bounds. A MATCH_PARENT child here fills
            // the whole area and leaves no room for free children.
            if (lp.layoutMode != 1) {
                taken.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            } else if (lp.spot != null) {
                child.layout(lp.spot.left, lp.spot.top, lp.spot.right, lp.spot.bottom);
                taken.add(lp.spot);
            } else {
                free.add(child);
            }
        }
        for (View child : free) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child larger than the content area in either direction gets no try, which also
            // keeps the nextInt bounds positive. The loop stops as soon as a spot is set.
            for (int t = 0; t < TRIES && lp.spot == null && w <= width && h <= height; t++) {
                // With width 500 and w 100, nextInt(401) gives 0..400, so the child's right edge
                // stays within the 500 pixels after the left padding.
                int x = getPaddingLeft() + random.nextInt(width - w + 1);
                int y = getPaddingTop() + random.nextInt(height - h + 1);
                Rect rect = new Rect(x, y, x + w, y + h);
                boolean overlaps = false;
                for (Rect other : taken) {
                    // Rect.intersects needs real overlap, so spots that only share an edge are
                    // allowed.
                    overlaps |= Rect.intersects(rect, other);
                }
                if (!overlaps) {
                    lp.spot = rect;
                }
            }
            if (lp.spot == null) {
                // With no spot the child is shrunk to nothing, and because spot stays null the
                // next layout pass tries again.
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(lp.spot.left, lp.spot.top, lp.spot.right, lp.spot.bottom);
                taken.add(lp.spot);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, -1, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, -1, 0);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /** 0: laid out as in a FrameLayout; 1: placed on a free spot. */
        public int layoutMode;
        private Rect spot;

        /**
         * Params inflated from XML leave layoutMode at 0; only code can set it to 1.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height, int gravity, int layoutMode) {
            super(width, height, gravity);
            this.layoutMode = layoutMode;
        }
    }
}
