/*
 * Robolectric tests that drive the wallet screens with real clicks and activity results while the
 * server gives a fixed JSON answer per path. Each test builds an activity, acts on its views, then
 * checks the next started intent, the latest toast, view text and the request bodies the server
 * recorded. Answers come back off the main thread, so tests poll with StubServer.waitFor and idle
 * the main looper before asserting. The overridden login adds an email and a country to the base
 * user.
 */
package com.galritra.activity.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.payment.PaymentTermsActivity;
import com.galritra.activity.web.ShowByWalletWebViewActivity;
import com.galritra.activity.wallet.MyWalletWithTopUpActivity;
import com.galritra.activity.wallet.RechargeWayChooseActivity;
import com.galritra.activity.wallet.RechargeWithGalriTraActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.activity.ETradeTestBase;
import com.galritra.entity.Login;
import com.galritra.entity.wallet.OMoneyClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The wallet's top-up and recharge screens and its menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest extends ETradeTestBase {

    /**
     * Extends the base login with an email and the country code BH; no test here asserts these two
     * fields directly.
     */
    @Override
    protected Login login() {
        Login login = super.login();
        login.userEmail = "tom@mail.example";
        login.userCountry = "BH";
        return login;
    }

    @Test
    public void topUpNeedsACountryRefusesLessThanTenAndOpensThePayPageOfTheOrder() throws Exception {
        // Recharge answers code 0 with order number R88, and that number is what ends the pay page
        // address checked further down.
        server.answer(MAIN, "/Service/Recharge", "{\"state\":{\"code\":0},\"data\":{\"OrderNo\":\"R88\"}}");
        com.galritra.activity.wallet.MyWalletMainActivity w = Robolectric.buildActivity(com.galritra.activity.wallet.MyWalletMainActivity.class).setup().get();
        w.findViewById(R.id.walletrecharge).performClick();
        // The wallet's recharge button starts the top-up screen, which is built from that very
        // intent so it keeps whatever extras the wallet put on it.
        MyWalletWithTopUpActivity a = Robolectric.buildActivity(MyWalletWithTopUpActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        EditText money = a.findViewById(R.id.money_edit);
        // Amount entry stays disabled until a country has been picked.
        assertFalse("no country yet", money.isEnabled());
        a.findViewById(R.id.wallet_country).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Feeds back the country picker's result as a name and a code; the code later appears
        // lowercased in the request body as CountryCode=bh.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("country", "Bahrain").putExtra("code", "BH"));
        assertTrue(money.isEnabled());
        // The country label shows the picked name followed by '>'.
        assertEquals("Bahrain>", ((TextView) a.findViewById(R.id.wallet_country)).getText().toString());
        money.setText("12.345");
        // The field keeps at most two decimals, so 12.345 is cut back to 12.34.
        assertEquals("12.34", money.getText().toString());
        money.setText("9");
        // 9 is under the minimum of ten, so the click only shows the walletczmsg toast and sends
        // no request, as the next two assertions check.
        a.findViewById(R.id.walletrecharge).performClick();
        assertEquals(a.getString(R.string.walletczmsg), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo(MAIN, "/Service/Recharge").isEmpty());
        money.setText("25");
        a.findViewById(R.id.walletrecharge).performClick();
        // The recharge answer arrives on another thread; idling the main looper inside the poll
        // lets its callback run and start the pay page.
        StubServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowByWalletWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page address ends with the order number R88 taken from the answer.
        assertEquals("https://pay-api.example/pay/orderpay/R88", pay.getStringExtra("url"));
        String body = server.requestsTo(MAIN, "/Service/Recharge").get(0).body;
        // The amount 25 is sent as RechargeCount in USD, together with user id 7 and the lowercase
        // country code.
        assertTrue(body, body.contains("UserID=7") && body.contains("RechargeCount=25") && body.contains("CurrencyType=USD") && body.contains("CountryCode=bh"));
    }

    @Test
    public void rechargeWithGalriTraIsChosenAndPassesTheTypedAmountOnToPayment() {
        RechargeWayChooseActivity w = Robolectric.buildActivity(RechargeWayChooseActivity.class).setup().get();
        w.findViewById(R.id.channel_m_2).performClick();
        // Clicking the second channel starts no activity; only the first opens
        // RechargeWithGalriTraActivity.
        assertNull(shadowOf(w).getNextStartedActivity());
        w.findViewById(R.id.channel_m_1).performClick();
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(RechargeWithGalriTraActivity.class.getName(), next.getComponent().getClassName());
        RechargeWithGalriTraActivity a = Robolectric.buildActivity(RechargeWithGalriTraActivity.class, next).setup().get();
        EditText amount = a.findViewById(R.id.et_recharge_amount);
        // Typing and then clearing the amount checks that the confirm button turns off again on
        // empty text, not only that it starts off.
        amount.setText("3");
        amount.setText("");
        assertFalse("an empty amount is refused", a.findViewById(R.id.btn_confirm_recharge).isEnabled());
        amount.setText("15.5");
        a.findViewById(R.id.btn_confirm_recharge).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentTermsActivity.class.getName(), pay.getComponent().getClassName());
        // The amount reaches payment as the typed string, unchanged.
        assertEquals("15.5", pay.getStringExtra("amount"));
    }

    @Test
    public void theWalletMenuOpensTheRecordsAndClosesItself() throws Exception {
        // The wallet screen is started with an oMoney client record already saved for user 7.
        OMoneyClientInfo info = new OMoneyClientInfo();
        info.oMoneyId = "om-7";
        GalritraCenter.getInstance().helper.saveOMoneyClientInfo(info, "7");
        NewWalletActivity a = Robolectric.buildActivity(NewWalletActivity.class).setup().get();
        // Waits until start-up has sent at least three requests, then idles so their answers are
        // applied before the menu is opened.
        StubServer.waitFor(() -> server.requests.size() >= 3);
        shadowOf(Looper.getMainLooper()).idle();
        a.onNavRightBtnClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a DialogFragment shown under the tag 'menu'.
        DialogFragment menu = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("menu");
        assertTrue(menu.isVisible());
        menu.getView().findViewById(R.id.wallet_menu_item_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletTradingRecordsActivity.class.getName(), next.getComponent().getClassName());
        // Picking an item also dismisses the menu, so no fragment is left under that tag.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("menu"));
    }

    @Test
    public void theRecordsOfTheMonthAreListedWithTheirTotalPerCurrency() throws Exception {
        // Two USD records in one month; the expected pay figure 15.3 comes from 10.25 plus 5 shown
        // to one decimal, so categories 'in' and 'out' both count as pay, and one currency gives
        // one totals row.
        server.answer(MAIN, "/OmoneyPay/TransactionsList", "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":["
                + "{\"Remarks\":\"Top up\",\"category\":\"in\",\"amount\":10.25,\"currency\":\"USD\",\"client_order_id\":\"c1\"},"
                + "{\"Remarks\":\"Shop\",\"category\":\"out\",\"amount\":5,\"currency\":\"USD\",\"client_order_id\":\"c2\"}]}");
        WalletTradingRecordsActivity a = Robolectric.buildActivity(WalletTradingRecordsActivity.class).setup().get();
        android.widget.LinearLayout totals = a.findViewById(R.id.income_pay_llt);
        // The totals layout gets one child per currency once the answer has been applied.
        StubServer.waitFor(() -> totals.getChildCount() == 1);
        assertEquals("USD", ((TextView) totals.getChildAt(0).findViewById(R.id.currency_txt)).getText().toString());
        assertEquals("15.3", ((TextView) totals.getChildAt(0).findViewById(R.id.pay_txt)).getText().toString());
        // The month label and the request's start date come from the current month, so the
        // expected values are built the same way.
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        assertEquals(month, ((TextView) a.findViewById(R.id.time_txt)).getText().toString());
        String body = server.requestsTo(MAIN, "/OmoneyPay/TransactionsList").get(0).body;
        // The list is asked for from the first day of the current month, as startTime=yyyy-MM-01.
        assertTrue(body, body.contains("UserID=7") && body.contains("startTime=" + month + "-01"));
        android.support.v7.widget.RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        // Measuring and laying out the list at a fixed size makes it create view holders, so rows
        // can be found by adapter position.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 holds the second record, 'Shop'.
        android.view.View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Shop", ((TextView) row.findViewById(R.id.item_wallet_transaction_name)).getText().toString());
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletTradingRecordDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is opened with the record's client order id.
        assertEquals("c2", next.getStringExtra("client_order_id"));
    }

    @Test
    public void eachCurrencyKeepsItsOwnTotalWhicheverComesFirst() throws Exception {
        // A USD and a EUR record: each currency gets its own row, and rows are read into a map
        // because their order is not asserted.
        server.answer(MAIN, "/OmoneyPay/TransactionsList", "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":["
                + "{\"Remarks\":\"Top up\",\"category\":\"in\",\"amount\":10,\"currency\":\"USD\",\"client_order_id\":\"c1\"},"
                + "{\"Remarks\":\"Shop\",\"category\":\"out\",\"amount\":5,\"currency\":\"EUR\",\"client_order_id\":\"c2\"}]}");
        WalletTradingRecordsActivity a = Robolectric.buildActivity(WalletTradingRecordsActivity.class).setup().get();
        android.widget.LinearLayout totals = a.findViewById(R.id.income_pay_llt);
        StubServer.waitFor(() -> totals.getChildCount() > 0);
        // The poll stops as soon as the first row appears; idling the main looper lets the rest of
        // the update finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.Map<String, String> pay = new java.util.HashMap<>();
        for (int i = 0; i < totals.getChildCount(); i++) {
            pay.put(((TextView) totals.getChildAt(i).findViewById(R.id.currency_txt)).getText().toString(),
                    ((TextView) totals.getChildAt(i).findViewById(R.id.pay_txt)).getText().toString());
        }
        // Whole amounts are shown with one decimal, as 10.0.
        assertEquals("10.0", pay.get("USD"));
        assertEquals("5.0", pay.get("EUR"));
    }

    @Test
    public void payAndIncomeTotalsAddOnlyTheirOwnRecords() throws Exception {
        // With categories '+' and '-', 10 goes only to income and 4 only to pay, both in a single
        // USD row.
        server.answer(MAIN, "/OmoneyPay/TransactionsList", "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":["
                + "{\"Remarks\":\"Sale\",\"category\":\"+\",\"amount\":10,\"currency\":\"USD\",\"client_order_id\":\"c1\"},"
                + "{\"Remarks\":\"Shop\",\"category\":\"-\",\"amount\":4,\"currency\":\"USD\",\"client_order_id\":\"c2\"}]}");
        WalletTradingRecordsActivity a = Robolectric.buildActivity(WalletTradingRecordsActivity.class).setup().get();
        android.widget.LinearLayout totals = a.findViewById(R.id.income_pay_llt);
        StubServer.waitFor(() -> totals.getChildCount() == 1);
        assertEquals("4.0", ((TextView) totals.getChildAt(0).findViewById(R.id.pay_txt)).getText().toString());
        assertEquals("10.0", ((TextView) totals.getChildAt(0).findViewById(R.id.income_txt)).getText().toString());
    }

    @Test
    public void theWalletAgreementOpensInTheWebPageWhichHidesItsLoaderWhenLoaded() {
        // Clicking the agreement text starts SimpleWebActivity, which is then built from that
        // intent and loads the agreement detail address.
        WalletOpenProtocolActivity p = Robolectric.buildActivity(WalletOpenProtocolActivity.class).setup().get();
        p.findViewById(R.id.wallet_open_protocol_agree_text).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        SimpleWebActivity a = Robolectric.buildActivity(SimpleWebActivity.class, next).setup().get();
        android.webkit.WebView web = a.findViewById(R.id.simple_web_webview);
        assertEquals("https://api.pay-service.example/OmoneyPay/OmoneyAgreementDetail", shadowOf(web).getLastLoadedUrl());
        android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Drives the chrome client by hand: progress 40 is shown as 40%, and 100 hides the loader.
        chrome.onProgressChanged(web, 40);
        assertEquals("40%", ((TextView) a.findViewById(R.id.percent_text)).getText().toString());
        chrome.onProgressChanged(web, 100);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.simple_web_load).getVisibility());
    }

    @Test
    public void theWithdrawalConfirmShowsTheCardAndPassesTheAmountToThePasswordCheck() {
        // Extras as the confirm screen reads them: bank id as an int, amount as a string, and an
        // empty SWIFT id.
        Intent in = new Intent().putExtra("CurrencyType", "USD").putExtra("BankInfoID", 9).putExtra("CardholderName", "Tom")
                .putExtra("BankName", "Gulf Bank").putExtra("BankCard", "**** 4321").putExtra("SWIFTIDP", "").putExtra("money", "50");
        com.galritra.activity.wallet.MyWalletWithConfirmActivity a =
                Robolectric.buildActivity(com.galritra.activity.wallet.MyWalletWithConfirmActivity.class, in).setup().get();
        assertEquals("Gulf Bank", ((TextView) a.findViewById(R.id.wallet_bankname)).getText().toString());
        assertEquals("**** 4321", ((TextView) a.findViewById(R.id.wallet_bankcard)).getText().toString());
        // The empty SWIFT id hides its row.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.wallet_swift).getVisibility());
        a.findViewById(R.id.wallet_submit).performClick();
        Intent auth = shadowOf(a).getNextStartedActivity();
        assertEquals(com.galritra.activity.wallet.MyWalletWithPasswordAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(9, auth.getIntExtra("BankInfoID", 0));
        assertEquals("50", auth.getStringExtra("money"));
        // Submitting hands bank id 9 and amount 50 to the password check and finishes the confirm
        // screen.
        assertTrue(a.isFinishing());
    }
}
