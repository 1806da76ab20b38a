/*
 * A single-line marquee limited to three passes, whose end is reported by a timer estimated from
 * the text length rather than by the scrolling itself.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways as a marquee, three times; when it is done the listener is
 * told with who == 0.
 */
public class MarqueeTextView extends TextView {
    public interface MarqueeListener {
        void onMarqueeFinish(View v, int who);
    }

    private static final int REPEAT = 3;
    private MarqueeListener listener;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(REPEAT);
    }

    public void setMarqueeListener(MarqueeListener listener) {
        this.listener = listener;
        removeCallbacks(finish);
        int length = getText() == null ? 0 : getText().length();
        // Each pass is counted as 200 ms per character, at least 3 s: 10 characters wait 3 * 3000
        // = 9000 ms and 40 characters wait 3 * 8000 = 24000 ms. Setting a listener again restarts
        // the wait.
        postDelayed(finish, (long) REPEAT * Math.max(3000, length * 200L));
    }

    private final Runnable finish = () -> {
        if (listener != null) {
            listener.onMarqueeFinish(this, 0);
        }
    };

    @Override
    public boolean isFocused() {
        return true;
    }
}
