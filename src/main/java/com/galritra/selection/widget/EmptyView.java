/*
 * Builds its three children in code and shows or hides them from a bit set passed to setEmptyType.
 * The retry button only forwards clicks to the listener.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

/**
 * What a list shows when it has no rows. The type is a set of flags: TYPE_EMPTY shows "no data",
 * TYPE_NET_ERROR shows the network error with a button that asks the listener to load again, and
 * TYPE_LOADING shows a progress wheel.
 */
public class EmptyView extends LinearLayout {
    /**
     * The values are distinct bits, so types combine with | and are tested with &.
     */
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_NET_ERROR = 16;
    public static final int TYPE_LOADING = 256;

    public interface OnNetErrorRefreshListener {
        void onNetErrorRefresh();
    }

    private final TextView textView;
    private final Button refreshButton;
    private final ProgressBar progressBar;
    private OnNetErrorRefreshListener listener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        refreshButton = new Button(context);
        refreshButton.setText(R.string.empty_view_refresh);
        // Without a listener, a tap on the button does nothing.
        refreshButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNetErrorRefresh();
            }
        });
        addView(progressBar);
        addView(textView);
        addView(refreshButton);
        // Starts in the plain "no data" state until a caller picks another.
        setEmptyType(TYPE_EMPTY);
    }

    public void setEmptyType(int type) {
        // Each child checks only its own bit: TYPE_LOADING | TYPE_EMPTY shows the wheel above "no
        // data", while TYPE_LOADING alone shows just the wheel.
        progressBar.setVisibility((type & TYPE_LOADING) != 0 ? View.VISIBLE : View.GONE);
        refreshButton.setVisibility((type & TYPE_NET_ERROR) != 0 ? View.VISIBLE : View.GONE);
        // When the network error bit is set, its text wins over "no data"; a type of 0 hides all
        // three children.
        if ((type & TYPE_NET_ERROR) != 0) {
            textView.setText(R.string.empty_view_net_error);
        } else {
            textView.setText(R.string.empty_view_no_data);
        }
        textView.setVisibility((type & (TYPE_EMPTY | TYPE_NET_ERROR)) != 0 ? View.VISIBLE : View.GONE);
    }

    public void setOnNetErrorRefreshListener(OnNetErrorRefreshListener listener) {
        this.listener = listener;
    }
}
