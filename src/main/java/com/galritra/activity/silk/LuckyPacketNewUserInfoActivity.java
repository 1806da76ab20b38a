/*
 * Shows the details of one new-user invite packet. initVoid requests the invite info for the
 * logged-in user and the "packet_id" intent extra. It then fills the header counts, the amount and
 * the expiry line, and appends one inflated row per received packet. The request runs off the main
 * thread and both callbacks run on the main thread, so they can touch the views bound in initView.
 * A progress dialog is shown before the request and hidden in the success and error callbacks
 * alike. onClick goes back or opens the share screen.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.InvitePacketInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ImageOptionsBuilder;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LuckyPacketNewUserInfoActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_invited_new_user_count;
    private TextView tv_invited_new_user_verified_count;
    private TextView tv_amount;
    private TextView tv_expired_info;
    private TextView tv_invited_new_user_unverified_count;
    /**
     * Holds the per-user record rows and is set GONE when the response lists no received packets.
     */
    private LinearLayout ll_new_user_records;

    @Override
    protected int mainLayout() {
        return R.layout.activity_lucky_packet_new_user_info;
    }

    @Override
    protected void initView() {
        this.btn_back = (ImageButton) findViewById(R.id.btn_back);
        this.tv_invited_new_user_count = (TextView) findViewById(R.id.tv_invited_new_user_count);
        this.tv_invited_new_user_verified_count = (TextView) findViewById(R.id.tv_invited_new_user_verified_count);
        this.tv_amount = (TextView) findViewById(R.id.tv_amount);
        this.tv_expired_info = (TextView) findViewById(R.id.tv_expired_info);
        this.tv_invited_new_user_unverified_count = (TextView) findViewById(R.id.tv_invited_new_user_unverified_count);
        this.ll_new_user_records = (LinearLayout) findViewById(R.id.ll_new_user_records);
    }

    @Override
    protected void initVoid() {
        this.btn_back.setOnClickListener(this);

        showProgressDialog("");
        // The "packet_id" extra is set by LuckyPacketShareNewUserActivity from the packetId of the
        // info it loaded, and the subscription goes into the inherited compositeSubscription.
        this.compositeSubscription.add(RestAPI.getInstance().galriTraService().getInvitePacketInfoDetail(this.getLoginInfo().userID, getIntent().getStringExtra("packet_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<InvitePacketInfo>>() {
                    @Override
                    public void call(ResponseData<InvitePacketInfo> invitePacketInfoResponseData) {
                        hideProgressDialog();

                        // Precondition: data and its receivedPacketList are non-null, since the
                        // lines below dereference both directly.
                        InvitePacketInfo invitePacketInfo = invitePacketInfoResponseData.data;
                        // The total is passed as unverified + verified from this same response,
                        // while the next line and the unverified line show each count on its own.
                        LuckyPacketNewUserInfoActivity.this.tv_invited_new_user_count.setText(getString(R.string.invited_new_user_count, invitePacketInfo.unverified + invitePacketInfo.verified));
                        LuckyPacketNewUserInfoActivity.this.tv_invited_new_user_verified_count.setText(getString(R.string.invited_new_user_verified_count, invitePacketInfo.verified));
                        // "0.0000" prints four decimals and at least one integer digit, e.g. 1.5
                        // becomes "1.5000" and 0.25 becomes "0.2500".
                        LuckyPacketNewUserInfoActivity.this.tv_amount.setText(new DecimalFormat("0.0000").format(invitePacketInfo.verifiedAmount));
                        // A true isExist selects the plain expired text; otherwise countdown is
                        // formatted into the days-remaining string.
                        if (invitePacketInfo.isExist) {
                            LuckyPacketNewUserInfoActivity.this.tv_expired_info.setText(R.string.expired);
                        } else {
                            LuckyPacketNewUserInfoActivity.this.tv_expired_info.setText(getString(R.string.expires_after_days, invitePacketInfo.countdown));
                        }
                        LuckyPacketNewUserInfoActivity.this.tv_invited_new_user_unverified_count.setText(getString(R.string.invited_new_user_unverified_count, invitePacketInfo.unverified));

                        // With no received packets the container is set GONE so it takes no space,
                        // and rows are added only in the else branch.
                        if (invitePacketInfo.receivedPacketList.isEmpty()) {
                            LuckyPacketNewUserInfoActivity.this.ll_new_user_records.setVisibility(View.GONE);
                        } else {
                            LuckyPacketNewUserInfoActivity.this.ll_new_user_records.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(LuckyPacketNewUserInfoActivity.this.ll_new_user_records.getContext());
                            for (InvitePacketInfo.ReceivedPacket receivedPacket : invitePacketInfo.receivedPacketList) {
                                // attachToRoot is false, so the row gets the container's layout
                                // params without being added yet; addView at the end of the loop
                                // adds it once its views are filled.
                                View newUserRecord = inflater.inflate(R.layout.new_user_record_item, LuckyPacketNewUserInfoActivity.this.ll_new_user_records, false);

                                ImageView iv_avatar = (ImageView) newUserRecord.findViewById(R.id.iv_avatar);
                                TextView tv_user_name = (TextView) newUserRecord.findViewById(R.id.tv_user_name);
                                TextView tv_time = (TextView) newUserRecord.findViewById(R.id.tv_time);
                                TextView tv_verify_status = (TextView) newUserRecord.findViewById(R.id.tv_verify_status);
                                // This local tv_amount is the row's own amount view and shadows
                                // the header field of the same name, which is reached as
                                // LuckyPacketNewUserInfoActivity.this.tv_amount.
                                TextView tv_amount = (TextView) newUserRecord.findViewById(R.id.tv_amount);

                                // The shared ImageLoader loads the avatar asynchronously with the
                                // user image options.
                                ImageLoader.getInstance().displayImage(receivedPacket.userAvatar, iv_avatar, ImageOptionsBuilder.getInstance().getUserOptions());
                                tv_user_name.setText(receivedPacket.userName);
                                tv_time.setText(receivedPacket.time);
                                // status 1 means the user passed KYC
                                tv_verify_status.setText(receivedPacket.status == 1 ? getString(R.string.kyc_passed) : "");
                                // String concatenation puts the silk string directly after the
                                // amount's text, with no separator.
                                tv_amount.setText(receivedPacket.amount + getString(R.string.silk));
                                LuckyPacketNewUserInfoActivity.this.ll_new_user_records.addView(newUserRecord);
                            }
                        }
                    }
                },
                new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {

                        // The dialog is hidden before delegating, so it is gone whatever
                        // ActionThrowable.call does with the error; no counts or rows are set on
                        // this path.
                        hideProgressDialog();
                        super.call(throwable);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // btn_back gets this listener in initVoid; btn_share_now through its layout's onClick.
        if (id == R.id.btn_back) {
            this.onBackPressed();
        } else if (id == R.id.btn_share_now) {
            // No extras are passed, because LuckyPacketShareNewUserActivity loads its own packet
            // info from the login user ID.
            startActivity(new Intent(this, LuckyPacketShareNewUserActivity.class));
        }
    }
}
