/*
 * Draws five star images in a row and lights as many of them as the level. Each star's click
 * handler holds its own level from 1 to 5, so a tap calls setLevel and then the listener with that
 * number. setCanClick(false) turns taps into no-ops without removing the handlers.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars showing a level from 0 to 5; where clicks are allowed, a tap on a star sets the level
 * to that star and tells the listener.
 */
public class FiveStarsView extends LinearLayout {

    public interface OnStarClickListener {
        void onStarClick(int level, View v);
    }

    private boolean mCanClick = true;
    private OnStarClickListener mOnStarClickListener;

    public FiveStarsView(Context context) {
        this(context, null);
    }

    public FiveStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= 5; i++) {
            // Copied into a final local so that each anonymous listener keeps its own level.
            final int level = i;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCanClick) {
                        setLevel(level);
                        if (mOnStarClickListener != null) {
                            mOnStarClickListener.onStarClick(level, v);
                        }
                    }
                }
            });
            addView(star);
        }
        // Starts with all five stars off.
        setLevel(0);
    }

    public void setLevel(int level) {
        // Child i lights when i < level, so level 3 lights children 0 to 2. Levels above 5 light
        // every star and levels of 0 or below light none; the level is neither clamped nor stored.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < level ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    public void setOnStarClickListener(OnStarClickListener listener) {
        mOnStarClickListener = listener;
    }
}
