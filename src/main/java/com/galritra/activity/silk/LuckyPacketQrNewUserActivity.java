/*
 * Shows the same kind of QR screen as LuckyPacketQrActivity but with a back button; its
 * "lucky_packet_url" extra is the packetUrl that LuckyPacketShareNewUserActivity loaded.
 */
package com.galritra.activity.silk;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.util.BitmapHelper;

public class LuckyPacketQrNewUserActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private ImageView iv_qr_code;

    @Override
    protected int mainLayout() {
        return R.layout.activity_lucky_packet_qr_new_user;
    }

    @Override
    protected void initView() {
        this.btn_back = (ImageButton) findViewById(R.id.btn_back);
        this.iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
    }

    @Override
    protected void initVoid() {
        this.btn_back.setOnClickListener(this);

        // Runs once iv_qr_code has been laid out, since getWidth() returns 0 before that and the
        // width is passed to createQRCodeBitmap.
        iv_qr_code.post(new Runnable() {
            @Override
            public void run() {
                try {
                    iv_qr_code.setImageBitmap(BitmapHelper.createQRCodeBitmap(getIntent().getStringExtra("lucky_packet_url"), iv_qr_code.getWidth(), true));
                } catch (Exception e) {
                    // On failure the stack trace is printed and no image is set.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            this.onBackPressed();
        }
    }
}
