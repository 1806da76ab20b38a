/*
 * Shows the user's point totals and links to point-related screens. initVoid wires click handlers,
 * loads three bundled drawables through ImageLoader and requests the score for the current user
 * ID. The response fills the total and yesterday labels on the main thread. The request's
 * subscription is kept in mSubscription and cancelled in onDestroy. onClick routes each tappable
 * view to back navigation, a web page built from user ID and language, or one of three local
 * activities.
 */
package com.galritra.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.promotion.IntegralMallActivity;
import com.galritra.activity.promotion.RedeemHistoriesActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.MyScore;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.text.DecimalFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的积分
 *
 */

public class MyScoreActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_total_score;
    private TextView tv_yesterday_score;
    private Button btn_go_history_details;
    private Button btn_go_redeem_history;
    private ImageView iv_points_shopping_mall;
    private ImageView iv_points_activity_one;
    private ImageView iv_points_activity_two;
    private LinearLayout ll_points_activity_one;
    private LinearLayout ll_points_activity_two;

    /**
     * Handle for the score request, kept so onDestroy can cancel it.
     */
    private Subscription mSubscription;
    @Override
    protected int mainLayout() {
        return R.layout.activity_my_score;
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        tv_yesterday_score = (TextView) findViewById(R.id.tv_yesterday_score);
        btn_go_history_details = (Button) findViewById(R.id.btn_go_history_details);
        btn_go_redeem_history = (Button) findViewById(R.id.btn_go_redeem_history);
        iv_points_shopping_mall = (ImageView) findViewById(R.id.iv_points_shopping_mall);
        iv_points_activity_one = (ImageView) findViewById(R.id.iv_points_activity_one);
        iv_points_activity_two = (ImageView) findViewById(R.id.iv_points_activity_two);
        ll_points_activity_one = (LinearLayout) findViewById(R.id.ll_points_activity_one);
        ll_points_activity_two = (LinearLayout) findViewById(R.id.ll_points_activity_two);
    }

    @Override
    protected void initVoid() {
        btn_back.setOnClickListener(this);
        btn_go_history_details.setOnClickListener(this);
        btn_go_redeem_history.setOnClickListener(this);
        iv_points_shopping_mall.setOnClickListener(this);
        ll_points_activity_one.setOnClickListener(this);
        ll_points_activity_two.setOnClickListener(this);

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.points_shopping_mall, iv_points_shopping_mall);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.points_activity_golden_egg, iv_points_activity_one, new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY).build());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.points_activity_lucky_draw, iv_points_activity_two, new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY).build());

        // The user ID comes from GalriTraCommon; the request runs on the io scheduler and its
        // callbacks on the main thread, so they may touch views.
        mSubscription = RestAPI.getInstance().galriTraService().getMyScore(
                GalriTraCommon.getUserId(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<MyScore>>() {
                    @Override
                    public void call(ResponseData<MyScore> myScoreResponseData) {

                        // Only state code 0 updates the labels; any other code leaves both labels
                        // unchanged.
                        if (myScoreResponseData.state.code == 0) {
                            // Pattern "0.##" drops trailing zeros and keeps at most two decimals,
                            // so 120.0 shows as "120" and 3.456 as "3.46".
                            tv_total_score.setText(new DecimalFormat("0.##").format(myScoreResponseData.data.total));
                            // Yesterday's total is formatted the same way and passed as the format
                            // argument of the today_score string resource.
                            tv_yesterday_score.setText(getString(R.string.today_score, new DecimalFormat("0.##").format(myScoreResponseData.data.yesterdayTotal)));
                        }
                    }
                }, new Action1<Throwable>() {
                    // Failures are ignored, so the labels keep whatever they showed before the
                    // request.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null only if initVoid never reached the request; unsubscribing stops the callbacks from
        // updating views after destruction.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.btn_back) {
            // The back button goes through onBackPressed, so the activity's normal back handling
            // applies.
            onBackPressed();
        } else if (viewID == R.id.ll_points_activity_one) {
            // Both activity entries open ShowByGetUrlAndNameActivity with a URL built from the
            // current user ID and language; this first one also fixes HallID to 0.
            startActivity(new Intent(v.getContext(), ShowByGetUrlAndNameActivity.class).
                    putExtra("url", "https://api.points-shop.example/share/GoldenEggs?UserID=" + GalriTraCommon.getUserId(v.getContext()) + "&HallID=0&lang=" + GalriTraCommon.getLanguage()));
        } else if (viewID == R.id.ll_points_activity_two) {
            startActivity(new Intent(v.getContext(), ShowByGetUrlAndNameActivity.class).
                    putExtra("url", "https://api.points-shop.example/Lottery/Index?UserID=" + GalriTraCommon.getUserId(v.getContext()) + "&lang=" + GalriTraCommon.getLanguage()));
        } else if (viewID == R.id.btn_go_history_details) {
            // The remaining three entries open local screens without extras.
            startActivity(new Intent(this, MyScoreDetailActivity.class));
        } else if (viewID == R.id.btn_go_redeem_history) {
            startActivity(new Intent(this, RedeemHistoriesActivity.class));
        } else if (viewID == R.id.iv_points_shopping_mall) {
            startActivity(new Intent(this, IntegralMallActivity.class));
        }
    }
}
