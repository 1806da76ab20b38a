/*
 * Shows a single centred line of text confirming the inquiry, built in code with no layout file.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

/**
 * Shown after an inquiry was sent: says that it was submitted.
 */
public class InquirySubmittedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The text view fills the screen, so centring its gravity puts the text in the middle of
        // the screen.
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.inquiry_submitted);
        setContentView(text);
    }
}
