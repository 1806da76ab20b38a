/*
 * Adds no behaviour to the platform timer, so subclasses still implement onTick and onFinish, its
 * abstract callbacks.
 */
package com.galritra.widget;

/**
 * Counts down from millisInFuture, calling onTick every countDownInterval and onFinish at the
 * end; start() begins it, cancel() stops it. Android's own timer does the counting.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * Both values are in milliseconds.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
