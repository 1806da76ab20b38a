/*
 * Shows a two-line success message and closes when its button is tapped. The title and body come
 * from the optional "title" and "msg" intent extras and fall back to string resources when an
 * extra is absent, then both are joined into one styled text in a single TextView.
 */
package com.galritra.activity.mine;

import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.util.ScreenUtils;
import com.galritra.util.Spans;

public class AppSuccessActivity extends GalritraBaseActivity {
    
    @Override
    protected int mainLayout() {
        return R.layout.fragment_apply_success;
    }

    @Override
    protected void initView() {
        String def_title=getString(R.string.application_success);
        // Only hasExtra picks the fallback, so an extra that is present but holds null is used as
        // is rather than replaced by the default title.
        String title=getIntent().hasExtra("title")?getIntent().getStringExtra("title"):def_title;
        
        String def_msg=getString(R.string.success_thanks_);
        String msg=getIntent().hasExtra("msg")?getIntent().getStringExtra("msg"):def_msg;
        
        TextView tv_success=(TextView) getView(R.id.tv_success);
        
        Spans spans = new Spans();
        // The title is dark grey, 18dp and bold; the message after the line break is a lighter
        // grey at 15dp, and both sizes are converted to pixels by ScreenUtils.dp2px.
        spans.append(title,
                new ForegroundColorSpan(0xFF333333),
                new AbsoluteSizeSpan(ScreenUtils.dp2px(18)),
                new StyleSpan(Typeface.BOLD))
                .append("\r\n")						//换一行
                .append(msg,
                        new ForegroundColorSpan(0xFF666666),
                        new AbsoluteSizeSpan(ScreenUtils.dp2px(15)));
        tv_success.setText(spans);
        getView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
