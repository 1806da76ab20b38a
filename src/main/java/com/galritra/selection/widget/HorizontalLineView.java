/*
 * Wraps the view_line layout in a LinearLayout so it can be placed as a single view; every
 * constructor inflates it once into this view.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galritra.paloma.R;

public class HorizontalLineView extends LinearLayout{
    public HorizontalLineView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Attaching to this view makes the layout's root a child of this LinearLayout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_line, this, true);
    }
}
