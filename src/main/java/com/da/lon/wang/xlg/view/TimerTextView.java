/*
 * Counts hh:mm:ss down one second per tick by posting itself on the view's message queue every
 * 1000 ms. The run flag stops a tick that is still queued, and it keeps beginRun from starting a
 * second chain.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown shown as hh:mm:ss that ticks once a second from the times set, until zero.
 */
public class TimerTextView extends TextView implements Runnable {
    private int hour, minute, second;
    /**
     * True only between beginRun and stopRun, or until the count reaches zero.
     */
    private boolean run;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** times: hour, minute, second. */
    public void setTimes(int[] times) {
        // Reads exactly indexes 0 to 2 with no range check.
        hour = times[0];
        minute = times[1];
        second = times[2];
        show();
    }

    public void beginRun() {
        // Ignored while already running, so repeated calls never double the tick rate.
        if (!run) {
            run = true;
            postDelayed(this, 1000);
        }
    }

    public void stopRun() {
        run = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // A tick still queued when stopRun was called returns here without changing the time.
        if (!run) {
            return;
        }
        if (second > 0) {
            second--;
        } else if (minute > 0) {
            minute--;
            second = 59;
        } else if (hour > 0) {
            hour--;
            minute = 59;
            second = 59;
        }
        show();
        // Reaching 0:00:00 ends the chain. A timer set to zero and started still runs one tick and
        // then stops.
        if (hour == 0 && minute == 0 && second == 0) {
            stopRun();
        } else {
            postDelayed(this, 1000);
        }
    }

    private void show() {
        setText(String.format("%02d:%02d:%02d", hour, minute, second));
    }
}
