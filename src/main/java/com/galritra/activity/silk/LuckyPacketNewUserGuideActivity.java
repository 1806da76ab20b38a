/*
 * Guides a user toward sharing an invite packet. On setup it asks the server, using the logged-in
 * user id, whether such a packet already exists; if one does, it disables the share button and
 * shows an expired notice. The share button opens LuckyPacketShareNewUserActivity, and the back
 * button acts like system back.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.InvitePacketInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 种子用户分享引导
 */

public class LuckyPacketNewUserGuideActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ImageButton btn_back;
    /**
     * Enabled only when the server reports that no invite packet exists; before the reply arrives,
     * it keeps the state given in the layout.
     */
    private Button btn_share_now;

    @Override
    protected int mainLayout() {
        return R.layout.activity_lucky_packet_new_user_guide;
    }

    @Override
    protected void initView() {
        btn_back = findViewById(R.id.btn_back);
        btn_share_now = findViewById(R.id.btn_share_now);
    }

    @Override
    protected void initVoid() {
        btn_back.setOnClickListener(this);
        btn_share_now.setOnClickListener(this);
        setupInvitePacketInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_share_now) {
            startActivity(new Intent(this, LuckyPacketShareNewUserActivity.class));
        }
    }

    private void setupInvitePacketInfo() {
        // 获取邀请红包信息
        showProgressDialog("");
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getInvitePacketInfo(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<InvitePacketInfo>>() {
                    @Override
                    public void call(ResponseData<InvitePacketInfo> invitePacketInfoResponseData) {
                        hideProgressDialog();
                        // Only data.isExist decides the outcome: true disables sharing and shows
                        // R.string.expired, false enables the button. state.code is not read here.
                        btn_share_now.setEnabled(!invitePacketInfoResponseData.data.isExist);
                        if (invitePacketInfoResponseData.data.isExist) {    // 红包已经存在
                            showToast(R.string.expired);
                        }
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        // super.call passes the error to ActionThrowable; the share button keeps
                        // whatever state it had.
                        super.call(throwable);
                    }
                }));
    }
}
