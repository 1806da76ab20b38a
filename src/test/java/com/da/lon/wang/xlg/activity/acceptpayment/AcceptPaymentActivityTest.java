package com.da.lon.wang.xlg.activity.acceptpayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.acceptpayment.entity.PayMent;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.activity.mine.wallet.PayFragment;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.global.GalriTraCommon;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.StubServer;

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

    @Test
    public void payingAHallShowsItAndHandsTheChosenCurrencyAndAmountToThePayment() throws Exception {
        String ok = "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":";
        StubServer.start()
                .answer("main.market.example", "/OmoneyPay/GetOMoneyClientInfo", ok + "{\"client_id\":\"k\",\"client_secret\":\"s\",\"user_id\":\"om-7\"}}")
                .answer("pay.market.example", "/v1/oauth/token", "{\"access_token\":\"tok\"}")
                .answer("pay.market.example", "/v1/Balance/GetBalance", ok + "[{\"currency\":\"USD\"},{\"currency\":\"BHD\"}]}");
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        OMoneyClientInfo wallet = new OMoneyClientInfo();
        wallet.oMoneyId = "om-7";
        GalritraCenter.getInstance().helper.saveOMoneyClientInfo(wallet, "7");
        PayMent hall = new PayMent();   // as HallDetailActivity hands it on
        hall.hallName = "Tea hall";
        hall.userId = "9";
        PayShopActivity a = Robolectric.buildActivity(PayShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayShopActivity.class).putExtra("payment", hall)).setup().get();
        Spinner currency = a.findViewById(R.id.set_amount_currcy);
        TextView name = a.findViewById(R.id.pay_shop_name);
        // the currencies, then the hall's name, are set on the answer's own thread
        StubServer.waitFor(() -> currency.getAdapter() != null && currency.getAdapter().getCount() == 2 && name.length() > 0);
        assertEquals("Tea hall", name.getText().toString());

        currency.setSelection(1);
        ((EditText) a.findViewById(R.id.set_amount_amount)).setText("5");
        a.findViewById(R.id.set_amount_ok).performClick();
        StubServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("") instanceof PayFragment);
        android.os.Bundle pay = a.getSupportFragmentManager().findFragmentByTag("").getArguments();
        assertEquals("9", pay.getString("supplier_id"));
        assertEquals("BHD", pay.getString("currency"));
        assertEquals("5", pay.getString("amount"));
        a.finish();
    }

    @Test
    public void aReceivedPaymentLeadsToAllReceipts() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/Omoney-getMemberBalance", "{\"code\":\"000000\",\"result\":{}}");
        // SystemNotifiy opens it for a type 106 notice with the notice's content as "data".
        ReceiveSuccessActivity a = Robolectric.buildActivity(ReceiveSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveSuccessActivity.class).putExtra("data", "{}")).setup().get();
        StubServer.waitFor(() -> server.requests.size() > 0);
        a.findViewById(R.id.receive_success_view_all).performClick();
        assertEquals(com.galritra.activity.mine.wallet.ProceedRecordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.finish();
    }
}
