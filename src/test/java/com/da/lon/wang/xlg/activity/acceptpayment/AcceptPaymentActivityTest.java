/*
 * Tests how payments are taken and made: the receive screen's QR code, the set-amount screen,
 * paying a hall or a scanned code from the wallet balance, and the grouped list of received
 * payments. The receive tests chain activities by hand. The Intent one screen starts is fetched
 * from its shadow and used to build the next screen, and the next screen's result is fed back with
 * receiveResult. The pay tests store a login and wallet id, register a chain of StubServer
 * answers, build PayShopActivity, and wait on views the answers fill. They then assert on each
 * request the flow sent.
 */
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
        // The stored user id must come back as uid=77 in the code's text.
        PreferenceUtils.getInstance().SetSettingString("user_id", "77");
        AcceptPaymentActivity accept = Robolectric.buildActivity(AcceptPaymentActivity.class).setup().get();
        accept.findViewById(R.id.pay_or_set_amount).performClick();
        // The same Intent is used both to build the set-amount screen and, later, to route that
        // screen's result back to this one.
        Intent toSet = shadowOf(accept).getNextStartedActivity();

        SetPayAmountActivity set = Robolectric.buildActivity(SetPayAmountActivity.class, toSet).setup().get();
        ((EditText) set.findViewById(R.id.set_amount_amount)).setText("12.5");
        ((Spinner) set.findViewById(R.id.set_amount_currcy)).setSelection(3);
        // A tap on OK ends the screen with RESULT_OK and a PayMent under "payment".
        set.findViewById(R.id.set_amount_ok).performClick();
        ShadowActivity shadowSet = shadowOf(set);
        assertEquals(Activity.RESULT_OK, shadowSet.getResultCode());
        PayMent payMent = (PayMent) shadowSet.getResultIntent().getSerializableExtra("payment");
        assertEquals(12.5, payMent.amount, 0);

        // receiveResult hands the result to the receive screen as if the set-amount screen had
        // returned, which redraws the QR image.
        shadowOf(accept).receiveResult(toSet, Activity.RESULT_OK, shadowSet.getResultIntent());
        Bitmap code = ((BitmapDrawable) ((ImageView) accept.findViewById(R.id.or_code_img)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        // The pixel array holds w * h ARGB values; getPixels fills it row by row with a stride of
        // w.
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // ZXing turns the pixels to luminance, binarizes them and decodes the QR code, so the test
        // reads exactly what a scanner would.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // Only the tail of the text is checked: 12.5 typed, and spinner position 3 must map to
        // USD.
        assertTrue(text, text.endsWith("uid=77&amount=12.5&currency=USD"));
    }

    @Test
    public void anAmountOfOnlyAPointIsReturnedAsNoAmount() {
        AcceptPaymentActivity accept = Robolectric.buildActivity(AcceptPaymentActivity.class).setup().get();
        accept.findViewById(R.id.pay_or_set_amount).performClick();
        SetPayAmountActivity set = Robolectric.buildActivity(SetPayAmountActivity.class, shadowOf(accept).getNextStartedActivity()).setup().get();
        ((EditText) set.findViewById(R.id.set_amount_amount)).setText(".");
        set.findViewById(R.id.set_amount_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals(0, ((PayMent) shadowOf(set).getResultIntent().getSerializableExtra("payment")).amount, 0);
    }

    @Test
    public void setAmountStartedWithoutAPaymentReturnsTheAmountTyped() {
        // No "payment" extra is given, so the screen must make a PayMent of its own to carry the
        // typed amount of 3.
        SetPayAmountActivity set = Robolectric.buildActivity(SetPayAmountActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.set_amount_amount)).setText("3");
        set.findViewById(R.id.set_amount_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals(3, ((PayMent) shadowOf(set).getResultIntent().getSerializableExtra("payment")).amount, 0);
    }

    @Test
    public void payingAHallHandsTheChosenCurrencyAndAmountToThePaymentWhichPaysFromTheBalanceOnThePassword() throws Exception {
        // Every main and pay answer wraps its data in this envelope with state code 0. Each answer
        // below appends its data and the closing brace.
        String ok = "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":";
        // The balance answer lists USD without an available balance and BHD with 20, and there are
        // no bank cards, so the pay panel can only offer the balance.
        StubServer server = StubServer.start()
                .answer("main.market.example", "/OmoneyPay/GetOMoneyClientInfo", ok + "{\"client_id\":\"k\",\"client_secret\":\"s\",\"user_id\":\"om-7\"}}")
                .answer("pay.market.example", "/v1/oauth/token", "{\"access_token\":\"tok\"}")
                .answer("pay.market.example", "/v1/Balance/GetBalance", ok + "[{\"currency\":\"USD\"},{\"currency\":\"BHD\",\"available_balance\":{\"available_balance\":20}}]}")
                .answer("pay.market.example", "/v1/BankCard/GetBankCards", ok + "[]}")
                .answer("pay.market.example", "/v1/PayPassword/Validate", ok + "{}}")
                .answer("main.market.example", "/OmoneyPay/CreateOMoneyOrder", ok + "\"OM55\"}")
                .answer("main.market.example", "/OmoneyPay/OmoneyPayment", ok + "{\"Message\":\"Paid\"}}");
        // The login and the wallet id for user 7 are stored before the screen is built, so the
        // flow has a user and a wallet to pay from.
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
        // The hall's userId of 9 is what later shows up as supplier_id and SupplierID.
        PayShopActivity a = Robolectric.buildActivity(PayShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayShopActivity.class).putExtra("payment", hall)).setup().get();
        Spinner currency = a.findViewById(R.id.set_amount_currcy);
        TextView name = a.findViewById(R.id.pay_shop_name);
        // the currencies, then the hall's name, are set on the answer's own thread
        StubServer.waitFor(() -> currency.getAdapter() != null && currency.getAdapter().getCount() == 2 && name.length() > 0);
        assertEquals("Tea hall", name.getText().toString());

        // Position 1 is BHD, the second currency in the balance answer.
        currency.setSelection(1);
        ((EditText) a.findViewById(R.id.set_amount_amount)).setText("5");
        a.findViewById(R.id.set_amount_ok).performClick();
        // The pay panel is added with an empty tag after OK is processed, so the test waits for
        // that tag to hold a PayFragment.
        StubServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("") instanceof PayFragment);
        android.os.Bundle pay = a.getSupportFragmentManager().findFragmentByTag("").getArguments();
        assertEquals("9", pay.getString("supplier_id"));
        assertEquals("BHD", pay.getString("currency"));
        assertEquals("5", pay.getString("amount"));
        android.view.View panel = a.getSupportFragmentManager().findFragmentByTag("").getView();
        TextView payType = panel.findViewById(R.id.tv_pay_type);
        // The pay type is enabled once the balance is known. Its text then shows BHD and the
        // answer's 20 written as "20.0".
        StubServer.waitFor(payType::isEnabled);
        assertEquals(a.getString(R.string.balance_value, "BHD", "20.0"), payType.getText().toString());
        ((com.jungly.gridpasswordview.GridPasswordView) panel.findViewById(R.id.v_password)).setPassword("135790");
        StubServer.waitFor(a::isFinishing);
        assertTrue(server.requestsTo("pay.market.example", "/v1/PayPassword/Validate").get(0).body.contains("password=135790"));
        String order = server.requestsTo("main.market.example", "/OmoneyPay/CreateOMoneyOrder").get(0).body;
        // OrderType is 2 in this hall payment; the other values are the supplier, the amount typed
        // and the currency chosen.
        assertTrue(order, order.contains("SupplierID=9") && order.contains("Amount=5") && order.contains("Currency=BHD") && order.contains("OrderType=2"));
        String paid = server.requestsTo("main.market.example", "/OmoneyPay/OmoneyPayment").get(0).body;
        // OM55 is the data of the order answer, used as PayObjKey. PayMethodType is 1 and no
        // PayCardID is sent, because the payment is taken from the balance.
        assertTrue(paid, paid.contains("PayObjKey=OM55") && paid.contains("PayMethodType=1") && !paid.contains("PayCardID"));
        // The toast shows the Message of the payment answer.
        assertEquals("Paid", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeAskingForACurrencyTheAccountDoesNotHoldIsNotPaidInAnother() throws Exception {
        String ok = "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":";
        StubServer.start()
                .answer("main.market.example", "/OmoneyPay/GetOMoneyClientInfo", ok + "{\"client_id\":\"k\",\"client_secret\":\"s\",\"user_id\":\"om-7\"}}")
                .answer("pay.market.example", "/v1/oauth/token", "{\"access_token\":\"tok\"}")
                .answer("pay.market.example", "/v1/Balance/GetBalance", ok + "[{\"currency\":\"USD\"},{\"currency\":\"BHD\"}]}")
                .answer("main.market.example", "/SupplierAbout/GetSupplierInfo", ok + "{\"name\":\"Tea shop\"}}");
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        OMoneyClientInfo wallet = new OMoneyClientInfo();
        wallet.oMoneyId = "om-7";
        GalritraCenter.getInstance().helper.saveOMoneyClientInfo(wallet, "7");
        PayShopActivity a = Robolectric.buildActivity(PayShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayShopActivity.class)
                .putExtra("content", "https://main.market.example/pay?userid=9&unit=EUR&price=5")).setup().get();
        // The currency adapter being set marks that the balance answer was handled. By then the
        // screen has closed with the insufficient-balance toast instead of switching currency.
        StubServer.waitFor(() -> ((Spinner) a.findViewById(R.id.set_amount_currcy)).getAdapter() != null);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.insufficient_balance), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReceivedPaymentLeadsToAllReceiptsGroupedByDayAndCurrency() throws Exception {
        // Three receipts span two days: the earlier day has 1 USD, the later day has 10 USD and
        // 2.5 BHD.
        StubServer server = StubServer.start().answer("api.market.example", "/Omoney-getMemberBalance", "{\"code\":\"000000\",\"result\":{}}")
                .answer("main.market.example", "/OmoneyPay/TransactionsList", "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":["
                        + "{\"create_time\":\"2023/01/04 09:00:00\",\"amount\":1,\"currency\":\"USD\"},"
                        + "{\"create_time\":\"2023/01/05 10:00:00\",\"amount\":10,\"currency\":\"USD\"},"
                        + "{\"create_time\":\"2023/01/05 11:30:00\",\"amount\":2.5,\"currency\":\"BHD\"}]}");
        Login login = new Login();
        login.userID = "7";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        // SystemNotifiy opens it for a type 106 notice with the notice's content as "data".
        ReceiveSuccessActivity a = Robolectric.buildActivity(ReceiveSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveSuccessActivity.class).putExtra("data", "{}")).setup().get();
        // The member balance request is the sign that the screen has finished setting up before
        // the link is tapped.
        StubServer.waitFor(() -> !server.requestsTo("api.market.example", "/Omoney-getMemberBalance").isEmpty());
        a.findViewById(R.id.receive_success_view_all).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(com.galritra.activity.mine.wallet.ProceedRecordActivity.class.getName(), all.getComponent().getClassName());
        // The receive screen is finished before the records screen is built from the Intent it
        // started.
        a.finish();
        android.app.Activity records = Robolectric.buildActivity(com.galritra.activity.mine.wallet.ProceedRecordActivity.class, all).setup().get();
        // The list view wraps a RecyclerView; getRefreshableView returns that inner view.
        android.support.v7.widget.RecyclerView days = ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) records.findViewById(R.id.proceed_record_list)).getRefreshableView();
        // Two items, one per day, for the three receipts.
        StubServer.waitFor(() -> days.getAdapter().getItemCount() == 2);
        // "%2B" is the form-encoded "+", the type that asks for received payments.
        assertTrue(server.requestsTo("main.market.example", "/OmoneyPay/TransactionsList").get(0).body.contains("type=%2B"));
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        days.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 1920);
        android.view.View day = days.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is the later day. It has one USD receipt, and its BHD total is 2.5 formatted
        // to two places.
        assertEquals("1", ((TextView) day.findViewById(R.id.item_proceed_record_day_USD_count)).getText().toString());
        assertEquals("BHD 2.50", ((TextView) day.findViewById(R.id.item_proceed_record_day_BHD_total)).getText().toString());
        android.view.ViewGroup usd = day.findViewById(R.id.item_proceed_record_day_USD_container);
        // The third child of the first USD row holds that receipt's amount, 10 written as "10.0".
        assertEquals("10.0", ((TextView) ((android.view.ViewGroup) usd.getChildAt(0)).getChildAt(2)).getText().toString());
        assertEquals(android.view.View.VISIBLE, day.findViewById(R.id.item_proceed_record_day_BHD_head).getVisibility());
        // Position 1 is the earlier day, whose only receipt of 1 totals "USD 1.00".
        assertEquals("USD 1.00", ((TextView) days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_proceed_record_day_USD_total)).getText().toString());
    }
}
