/*
 * Shows the logged-in user's new-user invite link. initVoid wires the click targets, then
 * setupInvitePacketInfo fetches the invite info for the user ID, stores it in mInvitePacketInfo
 * and shows its packetUrl. onClick uses that stored info to open LuckyPacketNewUserInfoActivity
 * with its packetId or LuckyPacketQrNewUserActivity with its packetUrl. It also copies the
 * displayed link to the clipboard.
 */
package com.galritra.activity.silk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.InvitePacketInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LuckyPacketShareNewUserActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView btn_my_new_user_packet;
    private TextView tv_lucky_packet_url;
    private ImageView tv_copy_lucky_packet_url;
    private Button btn_generate_qr_code;
    private ImageView iv_share_to;

    @Override
    protected int mainLayout() {
        return R.layout.activity_lucky_packet_share_new_user;
    }

    @Override
    protected void initView() {
        this.btn_back = (ImageButton) findViewById(R.id.btn_back);
        this.btn_my_new_user_packet = (TextView) findViewById(R.id.btn_my_new_user_packet);
        this.tv_lucky_packet_url = (TextView) findViewById(R.id.tv_lucky_packet_url);
        this.tv_copy_lucky_packet_url = (ImageView) findViewById(R.id.tv_copy_lucky_packet_url);
        this.btn_generate_qr_code = (Button) findViewById(R.id.btn_generate_qr_code);
        this.iv_share_to = (ImageView) findViewById(R.id.iv_share_to);
    }

    @Override
    protected void initVoid() {
        this.btn_back.setOnClickListener(this);
        this.btn_my_new_user_packet.setOnClickListener(this);
        this.tv_copy_lucky_packet_url.setOnClickListener(this);
        this.btn_generate_qr_code.setOnClickListener(this);
        this.iv_share_to.setOnClickListener(this);

        // Called after the listeners are set, so buttons are clickable before the info arrives;
        // the handlers that need it check mInvitePacketInfo for null.
        this.setupInvitePacketInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            this.onBackPressed();
        } else if (id == R.id.btn_my_new_user_packet) {
            // Until the fetch succeeds, or after it fails, mInvitePacketInfo is null and this tap
            // does nothing.
            if (this.mInvitePacketInfo != null) {
                startActivity(new Intent(this, LuckyPacketNewUserInfoActivity.class).putExtra("packet_id", this.mInvitePacketInfo.packetId));
            }
        } else if (id == R.id.tv_copy_lucky_packet_url) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("LUCKY_PACKET_URL", this.tv_lucky_packet_url.getText()));
            // The copy takes whatever the link view shows at that moment, so before the fetch
            // completes it copies the view's earlier text.
            showToast(R.string.copy_success);
        } else if (id == R.id.btn_generate_qr_code) {
            if (this.mInvitePacketInfo != null) {
                startActivity(new Intent(v.getContext(), LuckyPacketQrNewUserActivity.class).putExtra("lucky_packet_url", this.mInvitePacketInfo.packetUrl));
            }
        } else if (id == R.id.tv_lucky_packet_url) {
        } else if (id == R.id.iv_share_to) {

        }
    }

    /**
     * Stays null until the success callback of setupInvitePacketInfo sets it; that callback is
     * observed on the main thread, the same thread as onClick.
     */
    private InvitePacketInfo mInvitePacketInfo;

    private void setupInvitePacketInfo() {
        // Hidden again in both callbacks below.
        showProgressDialog("");

        this.compositeSubscription.add(RestAPI.getInstance().galriTraService().getInvitePacketInfo(this.getLoginInfo().userID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<InvitePacketInfo>>() {
                    @Override
                    public void call(ResponseData<InvitePacketInfo> invitePacketInfoResponseData) {
                        hideProgressDialog();
                        // Stored before the URL is shown so the info and QR buttons use the same
                        // response.
                        mInvitePacketInfo = invitePacketInfoResponseData.data;
                        LuckyPacketShareNewUserActivity.this.tv_lucky_packet_url.setText(mInvitePacketInfo.packetUrl);
                    }
                },
                new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error mInvitePacketInfo stays null, so the info and QR buttons stay
                        // inactive; the error itself goes to ActionThrowable.call.
                        hideProgressDialog();
                        super.call(throwable);
                    }
                }));
    }
}
