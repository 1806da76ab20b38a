/*
 * Shows how much to pay and where. The "money" extra is formatted into the you_need_pay string,
 * and the "address" extra is shown as text and drawn as a QR code. The user can copy the address
 * or close the screen with OK.
 */
package com.galritra.activity.silk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.util.BitmapHelper;

public class PaymentAddressActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private TextView tv_you_need_pay;
    private ImageView iv_qr_code;
    private TextView tv_payment_address;
    private TextView tv_copy;
    private Button btn_ok;

    @Override
    protected int mainLayout() {
        return R.layout.activity_payment_address;
    }

    @Override
    protected void initView() {
        this.tv_you_need_pay = (TextView) findViewById(R.id.tv_you_need_pay);
        this.iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        this.tv_payment_address = (TextView) findViewById(R.id.tv_payment_address);
        this.tv_copy = (TextView) findViewById(R.id.tv_copy);
        this.btn_ok = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initVoid() {
        this.setNavigationTitle(R.string.payment_address);
        this.tv_you_need_pay.setText(getString(R.string.you_need_pay, getIntent().getStringExtra("money")));
        this.tv_payment_address.setText(getIntent().getStringExtra("address"));
        this.btn_ok.setOnClickListener(this);
        this.tv_copy.setOnClickListener(this);

        // Posted so the image view has been laid out and getWidth() is non-zero when passed to
        // createQRCodeBitmap; this uses the two-argument call, unlike the lucky packet QR screens.
        iv_qr_code.post(new Runnable() {
            @Override
            public void run() {
                try {
                    iv_qr_code.setImageBitmap(BitmapHelper.createQRCodeBitmap(getIntent().getStringExtra("address"), iv_qr_code.getWidth()));
                } catch (Exception e) {
                    // A failure leaves the QR image empty, while the address text and copy action
                    // still work.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // OK finishes the activity directly instead of going through onBackPressed as the
            // other screens here do.
            this.finish();
        } else if (id == R.id.tv_copy) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("PAYMENT_ADDRESS", this.tv_payment_address.getText()));
            showToast(R.string.copy_success);
        }
    }
}
