/*
 * Lets the user share a lucky packet link. initVoid shows the "lucky_packet_url" and
 * "lucky_packet_des" extras and routes four click targets to onClick. onClick closes the screen,
 * copies the shown link to the clipboard, or opens LuckyPacketQrActivity with the same URL. All
 * the data comes from the starting intent, and the screen makes no network request.
 */
package com.galritra.activity.silk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class LuckyPacketShareActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private TextView tv_close;
    private TextView tv_lucky_packet_des;
    private TextView tv_lucky_packet_url;
    private ImageView tv_copy_lucky_packet_url;
    private Button btn_generate_qr_code;
    private ImageView iv_share_to;

    @Override
    protected int mainLayout() {
        return R.layout.activity_lucky_packet_share;
    }

    @Override
    protected void initView() {
        this.tv_close = (TextView) findViewById(R.id.tv_close);
        this.tv_lucky_packet_des = (TextView) findViewById(R.id.tv_lucky_packet_des);
        this.tv_lucky_packet_url = (TextView) findViewById(R.id.tv_lucky_packet_url);
        this.tv_copy_lucky_packet_url = (ImageView) findViewById(R.id.tv_copy_lucky_packet_url);
        this.btn_generate_qr_code = (Button) findViewById(R.id.btn_generate_qr_code);
        this.iv_share_to = (ImageView) findViewById(R.id.iv_share_to);
    }

    @Override
    protected void initVoid() {
        this.tv_close.setOnClickListener(this);
        this.tv_copy_lucky_packet_url.setOnClickListener(this);
        this.btn_generate_qr_code.setOnClickListener(this);
        this.iv_share_to.setOnClickListener(this);

        // Both texts come straight from the intent, so a missing extra gives null and the view
        // shows no text.
        this.tv_lucky_packet_url.setText(getIntent().getStringExtra("lucky_packet_url"));
        this.tv_lucky_packet_des.setText(getIntent().getStringExtra("lucky_packet_des"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            this.onBackPressed();
        } else if (id == R.id.tv_copy_lucky_packet_url) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("LUCKY_PACKET_URL", this.tv_lucky_packet_url.getText()));
            // The copy takes the link text as currently displayed, stored under the clip label
            // "LUCKY_PACKET_URL", and this toast confirms it.
            showToast(R.string.copy_success);
        } else if (id == R.id.btn_generate_qr_code) {
            // The URL is re-read from this activity's intent, not from the text view, and
            // forwarded under the same extra key the QR screen reads.
            startActivity(new Intent(v.getContext(), LuckyPacketQrActivity.class).putExtra("lucky_packet_url", getIntent().getStringExtra("lucky_packet_url")));
        } else if (id == R.id.tv_lucky_packet_url) {
        } else if (id == R.id.iv_share_to) {
        }
    }
}
