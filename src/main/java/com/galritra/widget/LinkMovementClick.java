/*
 * Makes ClickableSpan links in a TextView fire only on a quick tap. A press on a span selects it
 * and records the time, and a release on a span clicks it only if it comes within CLICK_DELAY of
 * that press. Touches off any span clear the selection and go to the default LinkMovementMethod
 * handling.
 */
package com.galritra.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod的子类，按下与抬起间隔小于CLICK_DELAY时才触发ClickableSpan的onClick()
 */
public class LinkMovementClick extends LinkMovementMethod {

    private static LinkMovementClick sInstance;
    private static final long CLICK_DELAY = 500;//按下到抬起的间隔，小于该值视为点击
    /**
     * Because getInstance hands out one shared object, this press time is shared by every TextView
     * that uses it.
     */
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts touch coordinates into layout coordinates by removing padding and adding
            // the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Spans covering the touched character; only the first one found is used.
            ClickableSpan[] clickableSpans = buffer.getSpans(off, off

                    , ClickableSpan.class);
            if (clickableSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Press at t and release at t + 300 ms clicks; release at t + 700 ms does not,
                    // but the event is still consumed.
                    if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
                        clickableSpans[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(clickableSpans[0]),
                            buffer.getSpanEnd(clickableSpans[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                // Off-span presses and releases drop any selection and fall through to the default
                // handling, as do all other actions.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Lazily creates one instance on first call and returns it after that.
     */
    public static LinkMovementClick getInstance() {
        if (sInstance == null)
            sInstance = new LinkMovementClick();
        return sInstance;
    }

}
