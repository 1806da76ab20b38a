/*
 * Shows a QR code for the "lucky_packet_url" extra, which LuckyPacketShareActivity passes in, and
 * goes back when the close button is tapped.
 */
package com.galritra.activity.silk;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.util.BitmapHelper;

public class LuckyPacketQrActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ImageButton btn_close;
    private ImageView iv_qr_code;

    @Override
    protected int mainLayout() {
        return R.layout.activity_lucky_packet_qr;
    }

    @Override
    protected void initView() {
        this.btn_close = (ImageButton) findViewById(R.id.btn_close);
        this.iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
    }

    @Override
    protected void initVoid() {
        this.btn_close.setOnClickListener(this);

        // Posted to the view so it runs after layout has given iv_qr_code a width, which is passed
        // to createQRCodeBitmap; read directly in initVoid the width could still be 0.
        iv_qr_code.post(new Runnable() {
            @Override
            public void run() {
                try {
                    iv_qr_code.setImageBitmap(BitmapHelper.createQRCodeBitmap(getIntent().getStringExtra("lucky_packet_url"), iv_qr_code.getWidth(), true));
                } catch (Exception e) {
                    // A failure while building the bitmap is only printed, leaving the image view
                    // empty.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            this.onBackPressed();
        }
    }
}
