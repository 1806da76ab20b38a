/*
 * Shows an FBO screen whose tip text has the logged-in user's name colored red, then requests that
 * user's bill info on an IO thread and handles the reply on the main thread. A successful reply
 * decides whether the delivery button and the tip panel are made visible, and is kept in
 * mFBOBillInfo so the estimate button can open its url later. onClick reads that stored reply, and
 * onDestroy unsubscribes so a late reply is no longer delivered after the screen is destroyed.
 */
package com.galritra.hall;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.channel.ChannelOrderActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.Login;
import com.galritra.entity.fbo.FBOBillInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/************************************************************
 *Description: FBO服务
 *************************************************************
 */
public class FBOActivity extends GalritraBaseSwipeActivity implements View.OnClickListener
{

    private LinearLayout ll_fbo_tip;
    private TextView tv_fbo_tip;
    private Button btn_view_my_delivery;
    private Button btn_estimate_fbo;

    /**
     * Held only so onDestroy can cancel the pending bill-info request.
     */
    private Subscription mSubscription;
    /**
     * Stays null until a reply with state code 0 arrives; onClick checks it before using the url.
     */
    private FBOBillInfo mFBOBillInfo;

    @Override
    protected int mainLayout()
    {
        return R.layout.activity_fbo;
    }

    @Override
    protected void initView()
    {
        // initVoid uses these fields, so it relies on initView having run before it.
        ll_fbo_tip = (LinearLayout) findViewById(R.id.ll_fbo_tip);
        tv_fbo_tip = (TextView) findViewById(R.id.tv_fbo_tip);
        btn_view_my_delivery = (Button) findViewById(R.id.btn_view_my_delivery);
        btn_estimate_fbo = (Button) findViewById(R.id.btn_estimate_fbo);
    }

    @Override
    protected void initVoid()
    {
        setNavigationTitle(R.string.fbo);

        // The tip highlights the login user name, so getLoginInfo must not be null here.
        String userName = getLoginInfo().userName;
        String message = getString(R.string.fbo_tip, userName);
        SpannableString sp = new SpannableString(message);
        // The span covers the first place the name occurs in the formatted text, e.g. name "li" in
        // "Hello li" gives start 6 and end 8.
        int start = message.indexOf(userName);
        int end = start + userName.length();
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#DD4843")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_fbo_tip.setText(sp);

        btn_view_my_delivery.setOnClickListener(this);
        btn_estimate_fbo.setOnClickListener(this);

        // The request is keyed by the stored user id; subscribing on IO and observing on the main
        // thread lets the callback change view visibility directly.
        mSubscription = RestAPI.getInstance().galriTraService().getFBOBillInfo(GalriTraCommon.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<FBOBillInfo>>()
                {
                    @Override
                    public void call(ResponseData<FBOBillInfo> fboBillInfoResponseData)
                    {
                        // Code 0 means success; any other code shows the server's message as a
                        // toast and changes no visibility.
                        if (fboBillInfoResponseData.state.code == 0) {
                            mFBOBillInfo = fboBillInfoResponseData.data;
                            if (fboBillInfoResponseData.data.isDisplay) {
                                btn_view_my_delivery.setVisibility(View.VISIBLE);
                            }
                            // The tip panel is shown only for Countryusertype 1, and only after a
                            // successful reply.
                            if (getLoginInfo().Countryusertype == 1) {
                                ll_fbo_tip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            StringsApp.getInstance().showToast(fboBillInfoResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>()
                {
                    // A network failure is ignored here, so the screen keeps its layout state and
                    // mFBOBillInfo stays null.
                    @Override
                    public void call(Throwable throwable)
                    {

                    }
                });

    }

    @Override
    protected void onDestroy()
    {
        // mSubscription is only set once initVoid has subscribed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_view_my_delivery:
                startActivity(new Intent(this, ChannelOrderActivity.class));
                break;
            case R.id.btn_estimate_fbo:
                // Before a successful reply, tapping the estimate button does nothing.
                if (mFBOBillInfo != null) {
                    // The web screen receives the bill's url and the button's own title as its
                    // "url" and "name" extras.
                    startActivity(new Intent(this, ShowByGetUrlAndNameActivity.class)
                            .putExtra("url", mFBOBillInfo.url)
                            .putExtra("name", getString(R.string.estimate_fbo)));
                }
                break;
        }
    }
}
