/*
 * Shows the page from the "url" extra and adds a share icon when the "shareContent" extra carries
 * a non-empty url. initCover hides web_cover and, unless "isComplete" is true, shows web_cover_top
 * until the first touch.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.silk.entity.MissionSilk;

public class MissShareWebActivity extends ShowByGetUrlAndNameActivity {

    private MissionSilk.PowerShareEntity shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initUrl() {
        url = getIntent().getStringExtra("url");
        // An empty or missing url closes the screen and returns before super.initUrl, so the base
        // class never loads it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        shareContent = (MissionSilk.PowerShareEntity) getIntent()
                .getSerializableExtra("shareContent");
        // The share icon appears only for a share entity whose url is non-empty.
        if (shareContent != null && !TextUtils.isEmpty(shareContent.url)) {
            setNavRightBtnVisibility(View.VISIBLE);
            setNavRightBtnImageRes(R.drawable.icon_ti_share);
        }
        super.initUrl();
    }

    @Override
    protected void initCover() {
        super.initCover();
        getView(R.id.web_cover).setVisibility(View.GONE);
        if (!getIntent().getBooleanExtra("isComplete", false)) {
            getView(R.id.web_cover_top).setVisibility(View.VISIBLE);
            getView(R.id.web_cover_top).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    getView(R.id.web_cover_top).setVisibility(View.GONE);
                    // Returning false hides the cover without consuming the touch.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onNavRightBtnClick() {
    }

}
