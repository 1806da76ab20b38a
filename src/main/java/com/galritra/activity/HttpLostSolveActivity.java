/*
 * Shows a maintenance notice whose hour count, taken from the "hour" extra, is drawn in red. Two
 * buttons follow: restart calls StringsApp.finishAll(true) and then starts WelcomeActivity, and
 * exit only calls finishAll(true).
 */
package com.galritra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.StringsApp;

public class HttpLostSolveActivity extends OChatBaseActivity implements View.OnClickListener{
    RelativeLayout restart;
    RelativeLayout exit;
    TextView hourView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_lost_solve);

        Intent intent = getIntent();
        // Falls back to 10 when the caller passes no hour count.
        int solveTime = intent.getIntExtra("hour", 10);

        restart = (RelativeLayout) findViewById(R.id.restart);
        exit = (RelativeLayout) findViewById(R.id.exit);
        hourView = (TextView) findViewById(R.id.system_maintaining);
        // 数值需要变色
        String systemMaintaining = String.format(getResources().getString(R.string.system_maintaining), solveTime);

        // The span starts at the first occurrence of the number's digits; e.g. with 10 hours it
        // covers exactly the two characters "10".
        int solveTimeStartIndex = systemMaintaining.indexOf(""+solveTime);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(systemMaintaining);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        // The span's end is the start index plus the digit count, so only the number changes
        // color.
        spanBuilder.setSpan(colorSpan, solveTimeStartIndex, solveTimeStartIndex+(""+solveTime).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hourView.setText(spanBuilder);

        restart.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    protected boolean isLoginRequired() {
        // Login is required for this screen.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.restart:
                // Both buttons call finishAll(true); restart also starts WelcomeActivity
                // afterwards, from this activity's context.
                StringsApp.getInstance().finishAll(true);
                Intent homeIntent = new Intent(this,WelcomeActivity.class);
                startActivity(homeIntent);
                break;
            case R.id.exit:
                StringsApp.getInstance().finishAll(true);
                break;
        }
    }
}
