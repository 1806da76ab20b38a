/*
 * Builds a receive-payment QR code from the logged-in user's uid, an amount and a currency, and
 * lets the user save it. initData starts with a blank PayMent and draws the code. The set-amount
 * button opens SetPayAmountActivity with request code 1000, and the PayMent it returns redraws the
 * code with the new values. The save button writes the current bitmap under external storage and
 * registers it with the media store.
 */
package com.da.lon.wang.xlg.activity.acceptpayment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.acceptpayment.entity.PayMent;
import com.da.lon.wang.xlg.activity.wallet.WalletTradingRecordsActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.util.FileTool;
import com.galritra.selection.util.QRCodeUtil;
import com.galritra.selection.util.StringTool;
import com.galritra.util.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 欧币二维码收款
 */
public class AcceptPaymentActivity extends BaseToolbarActivity {

    /**
     * Holds the amount and currency encoded in the QR code; it is replaced by the PayMent that
     * SetPayAmountActivity returns.
     */
    private PayMent payMent = null;
    private ImageView orView;

    @Override
    public void getDataFromServer() {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void showNetError(ApiException error) {

    }

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.accept_payment));
        findViewById(R.id.pay_or_set_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mAty, SetPayAmountActivity.class).putExtra("payment", payMent), 1000);
            }
        });
        orView = findViewById(R.id.or_code_img);
        findViewById(R.id.or_code_all_receipts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mAty, WalletTradingRecordsActivity.class).putExtra("data", "SCANPAY"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result for request code 1000 replaces payMent and redraws; cancelling
        // keeps the current code.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            payMent = (PayMent) data.getSerializableExtra("payment");
            initOrCode();
        }
    }

    @Override
    protected void initData(Bundle parameters) {
        payMent = new PayMent();
        initOrCode();
    }

    /**
     * Relies on orView having been bound in findView. When payMent has no currency the link gets
     * "BHD", so a fresh PayMent still yields a link with uid, amount and currency.
     */
    private void initOrCode() {
        String url = "http://api.pay.example/Omoney-transfer?uid=" + PreferenceUtils.getUid();
        url = url + "&amount=" + StringTool.formatDouble(payMent.amount, 3);
        if (!StringHelper.isNullOrEmpty(payMent.currency))
            url = url + "&currency=" + payMent.currency;
        else
            url += "&currency=BHD";
        try {
            // The code is 600x600 pixels, and the save listener is registered again on each redraw
            // so it always saves the latest bitmap.
            final Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(url, 600, 600);
            orView.setImageBitmap(qrCodeBitmap);
            this.findViewById(R.id.pay_or_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = saveBitmap(qrCodeBitmap);
                    if (!TextUtils.isEmpty(path)) showToast(getString(R.string.success) + "  Path : " + path);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.accept_payment_activity);
    }

    /**
     * On success it returns the download folder, not the saved file's path, so the success toast
     * shows the folder. It returns "" when there is no external path or the write fails.
     */
    private String saveBitmap(Bitmap bitmap) {
        String extPath = FileTool.getExtPath();
        if (TextUtils.isEmpty(extPath))
            return "";
        String filePath = extPath + "/xlg/download";
        String path = FileTool.saveBitmap(bitmap, filePath);
        if (!TextUtils.isEmpty(path)) {
            send(path);
            return filePath;
        } else {
            Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    /**
     * Copies the image into the media store and broadcasts a scan request for the path; if the
     * file is not found the insert is skipped, but the broadcast is still sent.
     */
    private void send(String filePath) {
        try {
            File file = new File(filePath);
            MediaStore.Images.Media.insertImage(getContentResolver(), filePath, file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
    }

}
