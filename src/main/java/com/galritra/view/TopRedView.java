/*
 * Helper that binds an Activity's shared title bar. The constructors look the bar's views up by id
 * in the Activity and set the title, so the content view must already be set. Every optional
 * control starts out as laid out in the Activity's layout; the show and set methods make one
 * visible and attach the single click listener, which routes each tap by view id to start a screen
 * or finish the Activity.
 */
package com.galritra.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.CaptureActivity;
import com.galritra.R;
import com.galritra.activity.web.HelpActivity;
import com.galritra.activity.web.ShakeRecordActivity;

public class TopRedView {
    private Activity activity;
    private ImageView leftcode;
    private LinearLayout right;
    private ImageView rightImage;
    private ImageView back_btn;
    private TextView title_text;
    private TextView sendt_text;
    private ImageView image_record;
    private String title;
    private TextView left_text;
    private RelativeLayout leftBack;

    /**
     * Lookups happen immediately, so setContentView must already have run with a layout containing
     * these ids.
     */
    public TopRedView(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initView();
    }

    public TopRedView(Activity activity, int resid) {
        this.activity = activity;
        // Resolves the string resource once; the bar does not follow later resource changes.
        this.title = activity.getResources().getString(resid);
        initView();
    }


    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps are told apart by view id; both the left_press container and the back_text
            // label finish the Activity.
            int i = v.getId();
            if (i == R.id.left_code) {
                Intent it = new Intent(activity, CaptureActivity.class);
                activity.startActivity(it);
            } else if (i == R.id.right_press) {
                Intent it = new Intent(activity, HelpActivity.class);
                activity.startActivity(it);
            } else if (i == R.id.left_press) {
                activity.finish();
            } else if (i == R.id.image_record) {
                Intent it = new Intent(activity, ShakeRecordActivity.class);
                activity.startActivity(it);
            } else if (i == R.id.back_text) {
                activity.finish();
            }
        }
    };

    public void showBackBtn() {
        back_btn.setVisibility(View.VISIBLE);
        // The listener goes on the enclosing leftBack container, so a tap anywhere in it finishes
        // the Activity, not only on the arrow image.
        leftBack.setOnClickListener(clickListener);
    }

    public void showRecordImg() {
        image_record.setVisibility(View.VISIBLE);
        image_record.setOnClickListener(clickListener);
    }

    public void showStoreImg() {
        // The help drawable is set as the background; the same call also reveals the left code
        // icon, which opens CaptureActivity.
        rightImage.setBackgroundResource(R.drawable.new_help);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(clickListener);
        leftcode.setVisibility(View.VISIBLE);
        leftcode.setOnClickListener(clickListener);
    }

    /**
     * Takes a string resource id; the label then also finishes the Activity when tapped.
     */
    public void setLeft_text(int left_textid) {
        left_text.setVisibility(View.VISIBLE);
        left_text.setText(left_textid);
        left_text.setOnClickListener(clickListener);
    }

    public TextView getSendText() {
        return sendt_text;
    }

    public void hideSend() {
        sendt_text.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        leftcode = (ImageView) activity.findViewById(R.id.left_code);
        right = (LinearLayout) activity.findViewById(R.id.right_press);
        rightImage = (ImageView) activity.findViewById(R.id.image_right);
        back_btn = (ImageView) activity.findViewById(R.id.back_btn);
        title_text = (TextView) activity.findViewById(R.id.title_text);
        sendt_text = (TextView) activity.findViewById(R.id.sendt_text);
        image_record = (ImageView) activity.findViewById(R.id.image_record);
        leftBack = (RelativeLayout) activity.findViewById(R.id.left_press);
        left_text = (TextView) activity.findViewById(R.id.back_text);
        // title_text must exist in the layout; the other views are only used when their show or
        // set method is called.
        title_text.setText(title);
    }

}
