/*
 * Keeps its own set of open drawers and moves drawers only through translationX. onLayout pushes
 * each closed drawer fully past its edge, and openDrawer and closeDrawer animate the translation
 * over 250 ms, reporting slide, settle, open and close to the listener. A gesture detector sees
 * every touch. It claims a touch stream only while some drawer is open, and a horizontal fling
 * towards the edge of the topmost open drawer closes that drawer. isDrawerOpen answers from the
 * set, not from where the view is.
 */
package com.galritra.view.mydrawerlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Frame whose children with a left or right layout_gravity are drawers; unlike the support
 * DrawerLayout several drawers may share one edge, stacked in child order. A drawer slides in
 * with openDrawer and out with closeDrawer or a fling towards its edge; views given to
 * setDisCaptureView are not closed by a fling.
 */
public class MyDrawerLayout extends FrameLayout {

    /**
     * Hears the slide offset on every animation frame (0 closed, 1 open), the end of each slide
     * and each state change.
     */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public static final int STATE_IDLE = 0;
    /**
     * These are the only two states ever sent.
     */
    public static final int STATE_SETTLING = 2;

    private DrawerListener listener;
    /**
     * A drawer joins or leaves the set when its slide starts, so it counts as open while it is
     * still sliding in.
     */
    private final Set<View> openDrawers = new HashSet<>();
    /**
     * A drawer in this set can still be closed by closeDrawer, just not by a fling.
     */
    private final Set<View> disCaptureViews = new HashSet<>();
    private final GestureDetector gestureDetector;

    public MyDrawerLayout(Context context) {
        this(context, null);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down only while a drawer is open lets onTouchEvent consume the
                // stream and see the fling; with no open drawer, touches go on as usual.
                return topOpenDrawer() != null;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling without a start event, or one that is more vertical than horizontal, is
                // ignored.
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                View top = topOpenDrawer();
                if (top == null || disCaptureViews.contains(top)) {
                    return false;
                }
                boolean right = isRightDrawer(top);
                // Closing needs a fling towards the drawer's own edge: rightward for a right
                // drawer, leftward for a left one.
                if ((right && velocityX > 0) || (!right && velocityX < 0)) {
                    closeDrawer(top);
                    return true;
                }
                return false;
            }
        });
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setDisCaptureView(View view) {
        disCaptureViews.add(view);
    }

    public void removeDisCaptureView(View view) {
        disCaptureViews.remove(view);
    }

    public boolean isDrawerOpen(View drawer) {
        return openDrawers.contains(drawer);
    }

    public void openDrawer(View drawer) {
        // add returns false for a drawer already open, so a second call does not start another
        // animation.
        if (openDrawers.add(drawer)) {
            slide(drawer, true);
        }
    }

    public void closeDrawer(View drawer) {
        if (openDrawers.remove(drawer)) {
            slide(drawer, false);
        }
    }

    private boolean isDrawer(View child) {
        // Absolute gravity turns start and end into left and right for the current layout
        // direction, so a start drawer counts as left in a left-to-right layout.
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
        return (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    private boolean isRightDrawer(View child) {
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
        return (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    private View topOpenDrawer() {
        // Later children draw on top, so the last open child in child order is the one on top.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (openDrawers.contains(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The part of the drawer's width that is off screen, with its sign, at the given offset. */
    private float hiddenTranslation(View drawer, float offset) {
        // Before layout, the width falls back to the layout-params width and then to this frame's
        // width. A 300 px left drawer at offset 0.25 is translated by -225.
        float width = drawer.getWidth() > 0 ? drawer.getWidth() : drawer.getLayoutParams().width > 0 ? drawer.getLayoutParams().width : getWidth();
        return (isRightDrawer(drawer) ? 1 : -1) * width * (1 - offset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is applied again on every layout, so a closed drawer stays off screen after its
            // size changes, while open drawers keep their translation.
            if (isDrawer(child) && !openDrawers.contains(child)) {
                child.setTranslationX(hiddenTranslation(child, 0));
            }
        }
    }

    private void slide(final View drawer, final boolean open) {
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
        }
        // Starts from the offset the drawer is at now rather than from 0 or 1; a translation of
        // -150 against a hidden -300 gives 0.5. The divisor becomes 1 when the hidden translation
        // is 0, which avoids dividing by zero.
        float from = 1 - Math.abs(drawer.getTranslationX() / (hiddenTranslation(drawer, 0) == 0 ? 1 : hiddenTranslation(drawer, 0)));
        ValueAnimator animator = ValueAnimator.ofFloat(from, open ? 1f : 0f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                drawer.setTranslationX(hiddenTranslation(drawer, offset));
                if (listener != null) {
                    listener.onDrawerSlide(drawer, offset);
                }
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (listener != null) {
                    if (open) {
                        listener.onDrawerOpened(drawer);
                    } else {
                        listener.onDrawerClosed(drawer);
                    }
                    // Idle is reported after opened or closed; with no listener set, nothing is
                    // reported.
                    listener.onDrawerStateChanged(STATE_IDLE);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees each event before the children, but the frame's own interception
        // result is kept.
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that reach the frame itself are fed to the detector here.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
