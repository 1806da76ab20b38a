/*
 * Forwards each countdown step to a Handler as a Message, so the receiving screen updates its
 * display in handleMessage instead of subclassing the timer.
 */
package com.da.lon.wang.xlg.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * The flash-sale countdown: every tick, and once more at zero, it sends the handler a message with
 * what 88 and the milliseconds left in obj.
 */
public class TimeCount extends CountDownTimer {
    public static final int WHAT_TICK = 88;
    private final Handler handler;

    public TimeCount(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        send(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Sends an explicit 0 at the end, because the last onTick comes before the time has fully
        // run out.
        send(0L);
    }

    private void send(long millis) {
        Message msg = handler.obtainMessage(WHAT_TICK);
        msg.obj = millis;
        handler.sendMessage(msg);
    }
}
