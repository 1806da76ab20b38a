/*
 * Builds, in code, a vertical pair made of a small label and a single-line EditText, and moves the
 * android:hint text between them. updateHint runs on every focus change, after every edit, and
 * once at construction. While the box is focused or holds text, the label shows the hint and the
 * box has none. Otherwise the box shows the hint itself and the label is hidden.
 */
package com.galritra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input whose hint (android:hint) stands in the box while it is empty and unfocused, and
 * shrinks to a small label above the box once it is focused or holds text.
 */
public class HintShrinkInputTextView extends LinearLayout {
    private final TextView mHintView;
    private final EditText mEditText;
    private CharSequence mHint;

    public HintShrinkInputTextView(Context context) {
        this(context, null);
    }

    public HintShrinkInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only android:hint is read from the layout; other EditText attributes given to this view
        // are not passed on to the inner box.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        // This is null when the layout sets no hint, which leaves both places blank.
        mHint = a.getText(0);
        a.recycle();
        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHintView.setText(mHint);
        mEditText = new EditText(context);
        mEditText.setSingleLine();
        addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateHint();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHint();
            }
        });
        updateHint();
    }

    private void updateHint() {
        boolean shrink = mEditText.hasFocus() || !TextUtils.isEmpty(mEditText.getText());
        // INVISIBLE keeps the label's height, so the box does not move up or down as the label
        // appears and disappears.
        mHintView.setVisibility(shrink ? VISIBLE : INVISIBLE);
        mEditText.setHint(shrink ? null : mHint);
    }

    /** Moves the hint up to the label, so that it does not overlap text put in the box. */
    public void expand() {
        // This ignores focus and text, and it lasts only until the next focus change or edit runs
        // updateHint again; for an empty, unfocused box that puts the hint back inside.
        mHintView.setVisibility(VISIBLE);
        mEditText.setHint(null);
    }

    public EditText getEditText() {
        // Text set through the returned box fires afterTextChanged, so the hint follows it.
        return mEditText;
    }
}
