/*
 * A FrameLayout that stacks the left menu, the right menu and then the content view on top, so a
 * menu shows only where the content has been moved aside. track() starts a drag on a sideways move
 * past the touch slop, but only when some menu has buttons, and then stops the parent from taking
 * over. onTouchEvent moves the content within the menus' widths and on release snaps it fully open
 * or shut. The open state is nothing more than the content's translationX, which bindMenus resets
 * to 0.
 */
package com.galritra.view.swiperecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuRecyclerView: the row's own view over its left and right menus. A
 * sideways drag moves the row and uncovers a menu; let go past half of it the menu stays open.
 */
public class SwipeMenuLayout extends FrameLayout implements Closeable {

    /**
     * Its translationX is the row's whole open or closed state.
     */
    private final View contentView;
    private final LinearLayout leftMenuView;
    private final LinearLayout rightMenuView;
    private final int touchSlop;
    /**
     * Captured at ACTION_DOWN. A drag moves the content relative to the translation it had then,
     * so a drag can also start from an open menu.
     */
    private float downX, downY, downTranslation;
    private boolean dragging;

    public SwipeMenuLayout(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        leftMenuView = new LinearLayout(context);
        rightMenuView = new LinearLayout(context);
        // The menus are added before the content so that the content is drawn over them.
        addView(leftMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        addView(rightMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        // The content's own layout params move to this wrapper, so the row takes the same size in
        // the list. The content gets new frame params: full width and the original height.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        setLayoutParams(params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Rebuilds both menus; a tap on an item tells the listener with the given adapter position.
     */
    public void bindMenus(SwipeMenu leftMenu, SwipeMenu rightMenu, final int adapterPosition,
                          final OnSwipeMenuItemClickListener listener) {
        fillMenu(leftMenuView, leftMenu, adapterPosition, SwipeMenuRecyclerView.LEFT_DIRECTION, listener);
        fillMenu(rightMenuView, rightMenu, adapterPosition, SwipeMenuRecyclerView.RIGHT_DIRECTION, listener);
        contentView.setTranslationX(0);
    }

    private void fillMenu(LinearLayout menuView, SwipeMenu menu, final int adapterPosition, final int direction,
                          final OnSwipeMenuItemClickListener listener) {
        // Old buttons are removed first, since a recycled row still holds the last position's
        // menu.
        menuView.removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            // The image is drawn above the text.
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getImage(), null, null);
            // Copied into a final local for the click handler. It counts from 0 in the SwipeMenu's
            // order.
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuLayout.this, adapterPosition, menuPosition, direction);
                    }
                }
            });
            // Uses the widths the items request rather than measured ones. A height of 0 fills the
            // menu.
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    item.getHeight() == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : item.getHeight()));
        }
    }

    /**
     * Adds up the buttons' requested layout widths. For example, buttons of 150 and 200 px give
     * 350, which is how far the content moves to open that menu fully.
     */
    private int menuWidth(LinearLayout menuView) {
        int width = 0;
        for (int i = 0; i < menuView.getChildCount(); i++) {
            width += menuView.getChildAt(i).getLayoutParams().width;
        }
        return width;
    }

    public boolean isMenuOpen() {
        // Any offset other than 0 counts as open, including a partial drag or a running animation.
        return contentView.getTranslationX() != 0;
    }

    public void smoothOpenRightMenu() {
        // A negative offset moves the content left and uncovers the right menu at the end.
        contentView.animate().translationX(-menuWidth(rightMenuView)).setDuration(200).start();
    }

    @Override
    public void smoothCloseMenu() {
        contentView.animate().translationX(0).setDuration(200).start();
    }

    /** Records a press, or starts dragging once a move is sideways past the touch slop. */
    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Remembers where the content stood, so that a drag continues from that point.
                downTranslation = contentView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only if the move is sideways past the slop, more sideways than
                // vertical, and some menu has buttons. For example, with a slop of 16, dx 20 and
                // dy 5 start a drag.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (rightMenuView.getChildCount() > 0 || leftMenuView.getChildCount() > 0)) {
                    dragging = true;
                    // Keeps the list from taking the gesture over for vertical scrolling while the
                    // row is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Once dragging, the row takes the events from its children, and onTouchEvent receives the
        // rest.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached also when no child took the press, so the drag has to be detected here too.
        if (!dragging) {
            track(ev);
            if (!dragging) {
                return super.onTouchEvent(ev);
            }
            // The press becomes a drag: no click or long press for it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // Recomputed on every event from the current buttons.
        int right = menuWidth(rightMenuView);
        int left = menuWidth(leftMenuView);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float t = downTranslation + ev.getX() - downX;
                // Clamped between the two menu widths. For example, with right 350 and left 0, t =
                // -400 becomes -350 and t = 30 becomes 0.
                contentView.setTranslationX(Math.max(-right, Math.min(left, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float now = contentView.getTranslationX();
                // Past half a menu's width it opens fully; otherwise it closes. For example, with
                // right 350, now = -200 is beyond -175 and snaps to -350, while now = -100 snaps
                // to 0.
                float target = now < -right / 2f ? -right : now > left / 2f ? left : 0;
                contentView.animate().translationX(target).setDuration(200).start();
                return true;
        }
        // Every other event of the drag is consumed as well.
        return true;
    }
}
