package com.da.lon.wang.xlg.activity.acceptpayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.acceptpayment.entity.PayMent;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcceptPaymentActivityTest {

    @Test
    public void theAmountSetIsWhatTheQrCodeAsksFor() throws Exception {
        PreferenceUtils.getInstance().SetSettingString("user_id", "77");
        AcceptPaymentActivity accept = Robolectric.buildActivity(AcceptPaymentActivity.class).setup().get();
        accept.findViewById(R.id.pay_or_set_amount).performClick();
        Intent toSet = shadowOf(accept).getNextStartedActivity();

        SetPayAmountActivity set = Robolectric.buildActivity(SetPayAmountActivity.class, toSet).setup().get();
        ((EditText) set.findViewById(R.id.set_amount_amount)).setText("12.5");
        ((Spinner) set.findViewById(R.id.set_amount_currcy)).setSelection(3);
        set.findViewById(R.id.set_amount_ok).performClick();
        ShadowActivity shadowSet = shadowOf(set);
        assertEquals(Activity.RESULT_OK, shadowSet.getResultCode());
        PayMent payMent = (PayMent) shadowSet.getResultIntent().getSerializableExtra("payment");
        assertEquals(12.5, payMent.amount, 0);

        shadowOf(accept).receiveResult(toSet, Activity.RESULT_OK, shadowSet.getResultIntent());
        Bitmap code = ((BitmapDrawable) ((ImageView) accept.findViewById(R.id.or_code_img)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertTrue(text, text.endsWith("uid=77&amount=12.5&currency=USD"));
    }
}
