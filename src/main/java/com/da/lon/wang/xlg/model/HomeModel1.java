/*
 * A LinearLayout whose three constructors all call initView. That call records the screen width in
 * pixels and inflates ocoffee_home_model1 as this view's children, so creating it from code or
 * from XML gives the same content.
 */
package com.da.lon.wang.xlg.model;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.da.lon.wang.xlg.R;

public class HomeModel1 extends LinearLayout {
    private int mScreenWidth;

    public HomeModel1(Context context) {
        super(context);
        initView(context);
    }

    public HomeModel1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeModel1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // 获取当前屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        // Only an Activity context works here, since any other context makes the cast throw
        // ClassCastException; the width is read from its default display.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        inflate(context, R.layout.ocoffee_home_model1, this);
    }
}
