/*
 * Robolectric tests for the wallet flows: opening and editing a wallet, pay passwords, recharge
 * with the card picker, card and record lists, score, and withdrawal. Each test puts answers on
 * two hosts of the inherited server stub, MAIN and the payment host PAY, then drives the screens
 * and polls with StubServer.waitFor until asynchronous work has landed. Some tests seed the
 * locally stored wallet with haveWallet first. Assertions cover request bodies, stored account
 * data, toasts and the intents started next, and screens that follow are built from those captured
 * intents.
 */
package com.galritra.activity.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.wallet.MyScoreActivity;
import com.galritra.activity.wallet.MyScoreDetailActivity;
import com.galritra.activity.wallet.MyWalletActivity;
import com.galritra.activity.wallet.MyWalletChangePasswordActivity;
import com.galritra.activity.wallet.MyWalletWithPasswordAuthActivity;
import com.galritra.activity.wallet.WithdrawDetailActivity;
import com.galritra.activity.wallet.WithdrawalActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.activity.ETradeTestBase;
import com.galritra.entity.Login;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The wallet jobs: open, pay passwords, recharge, cards and records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends ETradeTestBase {
    /**
     * Host of the payment service, which answers token, balance, card and pay-password calls.
     * Wallet creation and most record calls go to MAIN.
     */
    private static final String PAY = "pay.market.example";

    /**
     * Adds an email, a country name and the country code BH to the base login. The opening test
     * expects that code to be sent as registered_country=BH.
     */
    @Override
    protected Login login() {
        Login login = super.login();
        login.userEmail = "tom@mail.example";
        login.userCountryName = "Bahrain";
        login.userCountry = "BH";
        return login;
    }

    /**
     * Saves wallet info under user id "7", so screens that read the stored wallet find one.
     * Requests then carry user_id=om-7.
     */
    private static void haveWallet() {
        OMoneyClientInfo info = new OMoneyClientInfo();
        info.oMoneyId = "om-7";
        info.oMoneyName = "tom";
        GalritraCenter.getInstance().helper.saveOMoneyClientInfo(info, "7");
    }

    @Test
    public void openingAWalletSendsTheFormStoresTheAccountAndShowsTheResult() throws Exception {
        // Wallet creation answers with client credentials and the wallet user, and the token call
        // on PAY supplies the access token that is stored afterwards.
        server.answer(MAIN, "/OmoneyPay/CreatOMoneyeMerchant", ok("{\"client_id\":\"k\",\"client_secret\":\"s\",\"user_id\":\"om-7\",\"username\":\"tom\"}"))
                .answer(PAY, "/v1/oauth/token", "{\"access_token\":\"tok\"}");
        WalletOpenActivity a = Robolectric.buildActivity(WalletOpenActivity.class).setup().get();
        // Nine form fields are filled with short non-empty text ("x" plus the id's last digit) so
        // that only the password fields decide whether save is enabled.
        int[] fields = {R.id.et_user_real_name, R.id.et_user_first_name, R.id.et_user_last_name, R.id.et_user_id,
                R.id.et_user_state_province, R.id.et_user_city, R.id.et_user_address, R.id.et_user_postcode, R.id.et_user_phone};
        for (int id : fields) {
            ((EditText) a.findViewById(id)).setText("x" + id % 10);
        }
        ((EditText) a.findViewById(R.id.et_user_password)).setText("12345");
        ((EditText) a.findViewById(R.id.et_user_password_confirm)).setText("123456");
        // A five-digit password keeps save disabled even with the confirmation filled. Once both
        // read 123456, save becomes enabled.
        assertFalse("a five digit password keeps save off", a.findViewById(R.id.btn_save).isEnabled());
        ((EditText) a.findViewById(R.id.et_user_password)).setText("123456");
        assertTrue(a.findViewById(R.id.btn_save).isEnabled());
        a.findViewById(R.id.btn_save).performClick();
        // Saving runs the creation and token calls. The screen finishes, and the next intent is
        // the result screen with isSuccess true.
        StubServer.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletOpenResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSuccess", false));
        // Both the wallet account and the token are stored under the user id "7".
        assertEquals("om-7", GalritraCenter.getInstance().helper.getOMoneyClientInfo("7").oMoneyId);
        assertEquals("tok", GalritraCenter.getInstance().helper.getOMoneyToken("7").accessToken);
        assertTrue(server.requestsTo(MAIN, "/OmoneyPay/CreatOMoneyeMerchant").get(0).body.contains("pay_password=123456"));
        assertTrue(server.requestsTo(MAIN, "/OmoneyPay/CreatOMoneyeMerchant").get(0).body.contains("registered_country=BH"));
    }

    @Test
    public void editingTheSavedWalletDetailsSendsTheCodeOfTheirCountry() throws Exception {
        // The saved details give the country as a name, Kuwait. The edit request is expected to
        // send its code instead.
        server.answer(MAIN, "/OmoneyPay/GetPayUserConfig", ok("{\"FirstName\":\"Tom\",\"LastName\":\"Ray\",\"Country\":\"Kuwait\","
                + "\"State\":\"Capital\",\"City\":\"Kuwait City\",\"Address\":\"Gulf Road 1\",\"Zip\":\"13001\",\"Email\":\"tom@mail.example\",\"Phone\":\"5550\"}"))
                .answer(MAIN, "/OmoneyPay/EditPayUserConfig", ok("{}"));
        // The "edit" extra makes the form load the saved details first, so the test waits for the
        // country to be shown.
        WalletOpenActivity a = Robolectric.buildActivity(WalletOpenActivity.class, new Intent().putExtra("edit", true)).setup().get();
        TextView country = a.findViewById(R.id.tv_user_country);
        StubServer.waitFor(() -> "Kuwait".equals(country.getText().toString()));
        a.findViewById(R.id.btn_save).performClick();
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, "/OmoneyPay/EditPayUserConfig").get(0).body;
        // The trailing "&" in the check pins the whole value as the lowercase code kw.
        assertTrue(body, body.contains("Country=kw&"));
    }

    @Test
    public void aNewPayPasswordMustBeEnteredTwiceAlikeBeforeItIsSent() throws Exception {
        haveWallet();
        server.answer(PAY, "/v1/PayPassword/Update", ok("{}"));
        // The current pay password is passed in the "password" extra and sent back as
        // old_password.
        WalletSetPassActivity a = Robolectric.buildActivity(WalletSetPassActivity.class,
                new Intent().putExtra("password", "111111")).setup().get();
        GridPasswordView grid = a.findViewById(R.id.gridpassview);
        // Two different entries produce the mismatch toast, and nothing is sent to the pay host.
        grid.setPassword("123456");
        grid.setPassword("654321");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(a.getString(R.string.password_not_the_same), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo(PAY, "/v1/PayPassword/Update").isEmpty());
        // Entering 123456 again matches the first entry, so the first entry survived the mismatch.
        // The update then sends old, new and user id.
        grid.setPassword("123456");
        a.findViewById(R.id.submit_btn).performClick();
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(PAY, "/v1/PayPassword/Update").get(0).body;
        assertTrue(body, body.contains("old_password=111111") && body.contains("password=123456") && body.contains("user_id=om-7"));
    }

    @Test
    public void rechargeRefusesAnAmountPastTheMaximumAndPaysByTheCardPickedInThePayPanel() throws Exception {
        // The chain runs in order: client info, then token, then balance (which gives the currency
        // BHD), then bound cards. The first card, 3, becomes the default payment card.
        server.answer(MAIN, "/OmoneyPay/GetOMoneyClientInfo", ok("{\"client_id\":\"k\",\"client_secret\":\"s\",\"user_id\":\"om-7\"}"))
                .answer(PAY, "/v1/oauth/token", "{\"access_token\":\"tok\"}")
                .answer(PAY, "/v1/Balance/GetBalance", ok("[{\"currency\":\"BHD\"}]"))
                .answer(PAY, "/v1/BankCard/GetBankCards", ok("[{\"id\":3,\"card_account_no\":\"6222000011112345\",\"deposit_bank\":\"Gulf Bank\"},"
                        + "{\"id\":4,\"card_account_no\":\"6222000011119876\",\"deposit_bank\":\"City Bank\"}]"));
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView currency = a.findViewById(R.id.tv_currency_type);
        StubServer.waitFor(() -> "BHD".equals(currency.getText().toString()));
        EditText amount = a.findViewById(R.id.et_amount);
        // An amount of 0 keeps next disabled.
        amount.setText("0");
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
        // 5000 is past the maximum. The toast names the currency, and no PayFragment is added.
        amount.setText("5000");
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(a.getString(R.string.max_recharge_amount_value, "BHD"), ShadowToast.getTextOfLatestToast());
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        // For 25, the PayFragment is added by tag after the main looper idles. It shows "25.00",
        // and its pay type is the first card's bank with the card's last four digits.
        amount.setText("25");
        a.findViewById(R.id.btn_next).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PayFragment pay = (PayFragment) a.getSupportFragmentManager().findFragmentByTag("PayFragment");
        TextView payType = pay.getView().findViewById(R.id.tv_pay_type);
        // The pay type row is enabled only after the cards have loaded.
        StubServer.waitFor(payType::isEnabled);
        assertEquals("25.00", ((TextView) pay.getView().findViewById(R.id.tv_pay_amount)).getText().toString());
        assertEquals("Gulf Bank(2345)", payType.getText().toString());
        // Tapping the pay type opens the PayTypePickerFragment as a child of the pay fragment.
        payType.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView cards = pay.getView().findViewById(R.id.rv_pay_type);
        StubServer.waitFor(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("a recharge offers no balance", View.GONE, pay.getChildFragmentManager().findFragmentByTag("PayTypePickerFragment").getView().findViewById(R.id.tv_pay_type).getVisibility());
        // Laying out the list at a fixed size is what makes the RecyclerView create view holders.
        // Without it, findViewHolderForAdapterPosition would return null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        // Picking the second card relabels the pay type as City Bank(9876) and hides the picker.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("City Bank(9876)", payType.getText().toString());
        assertTrue(pay.getChildFragmentManager().findFragmentByTag("PayTypePickerFragment").isHidden());
    }

    @Test
    public void leavingTheWalletOpeningWithoutAWalletClosesRechargeInsteadOfReopeningIt() throws Exception {
        // The client info carries only client_id and no user_id. On this answer the screen starts
        // the wallet opening protocol.
        server.answer(MAIN, "/OmoneyPay/GetOMoneyClientInfo", ok("{\"client_id\":\"k\"}"));
        org.robolectric.android.controller.ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity a = c.get();
        StubServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(WalletOpenProtocolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A pause and resume with no wallet opened makes the screen finish. The test waits for
        // either outcome and then asserts it finished without starting another screen.
        c.pause().resume();   // back from the opening screen with no wallet opened
        StubServer.waitFor(() -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aFailedWalletTokenRequestIsShownAndLeavesRechargeOpen() throws Exception {
        // No answer is set for the token request on PAY. The test expects a toast containing 404,
        // expects no balance request, and expects recharge to stay open.
        server.answer(MAIN, "/OmoneyPay/GetOMoneyClientInfo", ok("{\"client_id\":\"k\",\"client_secret\":\"s\",\"user_id\":\"om-7\"}"));
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);   // the token request failed
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("404"));
        assertFalse(a.isFinishing());
        assertTrue(server.requestsTo(PAY, "/v1/Balance/GetBalance").isEmpty());
    }

    @Test
    public void whenTheCardsCannotBeLoadedThePasswordCreatesNoOrder() throws Exception {
        // The bank card call has no answer, so the card load fails. Password validation and order
        // creation are answered so that any attempt to create an order would show up in the
        // request log.
        server.answer(MAIN, "/OmoneyPay/GetOMoneyClientInfo", ok("{\"client_id\":\"k\",\"client_secret\":\"s\",\"user_id\":\"om-7\"}"))
                .answer(PAY, "/v1/oauth/token", "{\"access_token\":\"tok\"}")
                .answer(PAY, "/v1/Balance/GetBalance", ok("[{\"currency\":\"BHD\"}]"))
                .answer(PAY, "/v1/PayPassword/Validate", ok("{}"))
                .answer(MAIN, "/OmoneyPay/CreateOMoneyOrder", ok("\"OM55\""));
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView currency = a.findViewById(R.id.tv_currency_type);
        StubServer.waitFor(() -> "BHD".equals(currency.getText().toString()));
        ((EditText) a.findViewById(R.id.et_amount)).setText("25");
        a.findViewById(R.id.btn_next).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PayFragment pay = (PayFragment) a.getSupportFragmentManager().findFragmentByTag("PayFragment");
        TextView payType = pay.getView().findViewById(R.id.tv_pay_type);
        // The pay type gets text even though the card request failed, and the test waits for that
        // before entering the password.
        StubServer.waitFor(() -> payType.length() > 0);   // the cards' request failed
        ((GridPasswordView) pay.getView().findViewById(R.id.v_password)).setPassword("135790");
        // Entering the six-digit password results in the insufficient balance toast, and no order
        // request is made.
        StubServer.waitFor(() -> a.getString(R.string.insufficient_balance).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requestsTo(MAIN, "/OmoneyPay/CreateOMoneyOrder").isEmpty());
    }

    @Test
    public void theCardListShowsEachBoundCardByItsLastFourDigits() throws Exception {
        haveWallet();
        // One bound card is answered with an ISO create_time.
        server.answer(PAY, "/v1/BankCard/GetBankCards", ok("[{\"id\":3,\"card_account_no\":\"6222000011112345\",\"create_time\":\"2023-01-05T08:30:00Z\"}]"));
        BankCardListActivity a = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.pull_list);
        // One card gives two adapter items, and the card is at position 0.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2345", ((TextView) row.findViewById(R.id.end_no_txt)).getText().toString());
        // The card shows only its last four digits, 2345. The time 2023-01-05T08:30:00Z is shown
        // as 2023/01/05.
        assertEquals("2023/01/05", ((TextView) row.findViewById(R.id.bank_card_time)).getText().toString());
        assertTrue(server.requestsTo(PAY, "/v1/BankCard/GetBankCards").get(0).body.contains("user_id=om-7"));
    }

    @Test
    public void myScoreShowsTheTotalsAndLeadsToTheScoreDetails() throws Exception {
        // Total 12.0 is shown as "12", and YesterDayTotal 3.456 is shown rounded to two places as
        // "3.46".
        server.answer(MAIN, "/VersionsBuyerFive/GetIntegralMain", ok("{\"Total\":12.0,\"YesterDayTotal\":3.456}"))
                .answer(MAIN, "/VersionsBuyerFive/GetIntegralDetail", ok("[{\"Name\":\"Sign in\",\"CreateTime\":\"2023-01-05\",\"Number\":5}]"));
        MyScoreActivity a = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        TextView total = a.findViewById(R.id.tv_total_score);
        StubServer.waitFor(() -> "12".equals(total.getText().toString()));
        assertEquals(a.getString(R.string.today_score, "3.46"), ((TextView) a.findViewById(R.id.tv_yesterday_score)).getText().toString());
        a.findViewById(R.id.btn_go_history_details).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The detail screen is built from the intent the button started, so whatever extras that
        // intent carries are used.
        MyScoreDetailActivity detail = Robolectric.buildActivity(MyScoreDetailActivity.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_score_histories);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sign in", ((TextView) row.findViewById(R.id.tv_score_name)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_score_number)).getText().toString());
    }

    @Test
    public void theWalletShowsItsBalancesLeadsToRechargeAndWithdrawsAPasswordCheckedAmountToTheCard() throws Exception {
        // BalanceTotal 100.5 with symbol $ is shown as "$100.50". AvailableBalance 80 reaches the
        // withdrawal screen through the started intent and is shown as "USD80.00".
        server.answer(MAIN, "/VersionsBuyerFive/GetMyWallet", ok("{\"BalanceTotal\":100.5,\"AvailableBalance\":80,\"FrozenBalance\":20.5,"
                + "\"Currency\":\"USD\",\"CurrencySymbol\":\"$\",\"IsPassword\":true,\"RatetoolModel\":[{\"Currency\":\"CNY\",\"CurrencyName\":\"Yuan\",\"BalanceNum\":700}]}"))
                .answer(MAIN, "/VersionsBuyerFive/GetBankInfo", ok("{\"BankInfoID\":9,\"DisPlayBankCard\":\"**** 4321\",\"BankName\":\"Gulf Bank\",\"CountryCode\":\"BH\"}"))
                .answer(MAIN, "/VersionsBuyerFive/SaveCashInfo", ok("{\"RechargeInfoID\":55}"));
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = w.findViewById(R.id.tv_your_balance);
        StubServer.waitFor(() -> "$100.50".equals(balance.getText().toString()));
        assertTrue(w.findViewById(R.id.tv_withdrawal).isEnabled());
        w.findViewById(R.id.tv_recharge).performClick();
        assertEquals(com.galritra.activity.wallet.RechargeWithGalriTraActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        w.findViewById(R.id.tv_withdrawal).performClick();
        Intent next = shadowOf(w).getNextStartedActivity();
        WithdrawalActivity a = Robolectric.buildActivity(WithdrawalActivity.class, next).setup().get();
        assertEquals("USD80.00", ((TextView) a.findViewById(R.id.tv_your_available_balance)).getText().toString());
        TextView card = a.findViewById(R.id.tv_card_number);
        StubServer.waitFor(() -> "**** 4321".equals(card.getText().toString()));
        EditText amount = a.findViewById(R.id.et_withdrawal_amount);
        // The lone decimal point and 29, which is under 30, keep confirm disabled. The amount 50
        // is accepted.
        amount.setText(".");
        assertFalse("a lone decimal point is refused", a.findViewById(R.id.btn_confirm_withdrawal).isEnabled());
        amount.setText("29");
        assertFalse("less than 30 is refused", a.findViewById(R.id.btn_confirm_withdrawal).isEnabled());
        amount.setText("50");
        // Confirming opens the password check. A RESULT_OK result with authenticated true sends
        // the withdrawal.
        a.findViewById(R.id.btn_confirm_withdrawal).performClick();
        Intent auth = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWalletWithPasswordAuthActivity.class.getName(), auth.getComponent().getClassName());
        shadowOf(a).receiveResult(auth, android.app.Activity.RESULT_OK, new Intent().putExtra("authenticated", true));
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, "/VersionsBuyerFive/SaveCashInfo").get(0).body;
        // The amount is sent as the double 50.0, along with the wallet currency and the bank info
        // id 9 from GetBankInfo.
        assertTrue(body, body.contains("CurrencyType=USD") && body.contains("RechargeCount=50.0") && body.contains("BankInfoID=9"));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawDetailActivity.class.getName(), detail.getComponent().getClassName());
        // RechargeInfoID 55 is passed on to the detail screen as the string "55".
        assertEquals("55", detail.getStringExtra("id"));
    }

    @Test
    public void changingThePayPasswordChecksTheOldOneAndRefusesAnUnchangedOrMismatchedNewOne() throws Exception {
        String path = "/VersionsBuyerFive/ChangeSetTradePassword";
        server.answer(MAIN, path, ok("{}"));
        MyWalletChangePasswordActivity a = Robolectric.buildActivity(MyWalletChangePasswordActivity.class).setup().get();
        com.galritra.view.SecurityPasswordEditText newPwd = a.findViewById(R.id.PasswordEditTextnew);
        // The new password field is disabled until the old password has been checked.
        assertFalse(newPwd.getSecurityEdit().isEnabled());
        ((com.galritra.view.SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextold)).getSecurityEdit().setText("111111");
        StubServer.waitFor(newPwd.getSecurityEdit()::isEnabled);
        // Entering the old password sends a first request to the same path, with the entered value
        // as NewPassword and changeType=3. Its success enables the new password field.
        assertTrue(server.requestsTo(MAIN, path).get(0).body.contains("NewPassword=111111&changeType=3"));
        newPwd.getSecurityEdit().setText("111111");
        // A new password equal to the old one shows the password_wj_new warning.
        assertEquals(View.VISIBLE, a.findViewById(R.id.password_wj_new).getVisibility());
        newPwd.getSecurityEdit().setText("222222");
        EditText confirm = ((com.galritra.view.SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextnewconf)).getSecurityEdit();
        confirm.setText("222223");
        // A confirmation that differs by one digit keeps submit disabled.
        assertFalse(a.findViewById(R.id.wallet_submit).isEnabled());
        confirm.setText("222222");
        a.findViewById(R.id.wallet_submit).performClick();
        StubServer.waitFor(a::isFinishing);
        // The second request on the path is the change itself, with changeType=1 and both the old
        // and new passwords.
        String body = server.requestsTo(MAIN, path).get(1).body;
        assertTrue(body, body.contains("OldPassword=111111") && body.contains("NewPassword=222222") && body.contains("changeType=1"));
    }

    @Test
    public void aNewPayPasswordEditedAfterItsConfirmationIsConfirmedAfresh() throws Exception {
        String path = "/VersionsBuyerFive/ChangeSetTradePassword";
        server.answer(MAIN, path, ok("{}"));
        MyWalletChangePasswordActivity a = Robolectric.buildActivity(MyWalletChangePasswordActivity.class).setup().get();
        EditText newPwd = ((com.galritra.view.SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextnew)).getSecurityEdit();
        ((com.galritra.view.SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextold)).getSecurityEdit().setText("111111");
        StubServer.waitFor(newPwd::isEnabled);
        newPwd.setText("222222");
        EditText confirm = ((com.galritra.view.SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextnewconf)).getSecurityEdit();
        confirm.setText("222222");
        // The new password is changed after it was confirmed: 22222 followed by an appended 4
        // gives 222224.
        newPwd.setText("22222");
        newPwd.append("4");
        // The confirmation is typed one character at a time. Submit is expected to be enabled only
        // when it then matches 222224, so the test expects the new value to be confirmed afresh.
        for (char c : "222224".toCharArray()) {
            confirm.append(String.valueOf(c));
        }
        assertTrue(a.findViewById(R.id.wallet_submit).isEnabled());
        a.findViewById(R.id.wallet_submit).performClick();
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, path).get(1).body;
        assertTrue(body, body.contains("NewPassword=222224"));
    }

    @Test
    public void aWithdrawalWithNoCardLeadsToTheCardFormWhichSavesTheCardOfTheChosenCountry() throws Exception {
        // GetBankInfo answers null, meaning no card is saved.
        server.answer(MAIN, "/VersionsBuyerFive/GetBankInfo", ok("null")).answer(MAIN, "/VersionsBuyerFive/SaveBankInfo", ok("{}"));
        com.galritra.entity.wallet.Wallet wallet = new com.galritra.entity.wallet.Wallet();
        wallet.currency = "USD";
        // The withdrawal screen gets only a wallet whose currency is set.
        WithdrawalActivity w = Robolectric.buildActivity(WithdrawalActivity.class, new Intent().putExtra("wallet", wallet)).setup().get();
        View add = w.findViewById(R.id.tv_add_new_bank_card);
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/VersionsBuyerFive/GetBankInfo").isEmpty());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no card, the add-card link is shown and the card block is hidden.
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.ll_bank_card).getVisibility());
        add.performClick();
        com.galritra.activity.wallet.InputBankCardInfoActivity a = Robolectric.buildActivity(com.galritra.activity.wallet.InputBankCardInfoActivity.class,
                shadowOf(w).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.country_llt).performClick();
        Intent country = shadowOf(a).getNextStartedActivity();
        // The country picker's result is handed back with a name and the code BH. The name is
        // shown, and the code is later sent as CountryCode.
        shadowOf(a).receiveResult(country, android.app.Activity.RESULT_OK, new Intent().putExtra("country", "Bahrain").putExtra("code", "BH"));
        assertEquals("Bahrain", ((TextView) a.findViewById(R.id.country_name)).getText().toString());
        ((com.galritra.view.HintShrinkInputTextView) a.findViewById(R.id.cardholder_hsit)).getEditText().setText("Tom Reed");
        ((com.galritra.view.HintShrinkInputTextView) a.findViewById(R.id.bankname_hsit)).getEditText().setText("Gulf Bank");
        ((com.galritra.view.HintShrinkInputTextView) a.findViewById(R.id.cardnum_hsit)).getEditText().setText("6222000011112345");
        a.findViewById(R.id.confirm_btn).performClick();
        // Without a SWIFT code, confirm sends no request.
        assertTrue("no SWIFT code yet", server.requestsTo(MAIN, "/VersionsBuyerFive/SaveBankInfo").isEmpty());
        ((EditText) a.findViewById(R.id.swiftid_edit)).setText("GULFBHBM");
        a.findViewById(R.id.confirm_btn).performClick();
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, "/VersionsBuyerFive/SaveBankInfo").get(0).body;
        // The cardholder's space is sent percent-encoded as %20.
        assertTrue(body, body.contains("CardholderName=Tom%20Reed") && body.contains("BankCard=6222000011112345") && body.contains("CountryCode=BH") && body.contains("SWIFTID=GULFBHBM"));
    }

    @Test
    public void aMoneyRecordShowsItsAmountAndEachStepOfItsProgress() throws Exception {
        // The record answer lists two progress steps, the second without CreateTime, and one
        // name/value pair.
        server.answer(MAIN, "/MoneyAbout/GetAccessDetailsByDetailID", ok("{\"StatusModel\":[{\"name\":\"Applied\",\"Check\":1,\"CreateTime\":\"2023-01-05\"},"
                + "{\"name\":\"Paid out\",\"Check\":0}],\"Name\":[{\"name\":\"Bank\",\"value\":\"Gulf Bank\"}]}"));
        Intent record = new Intent().putExtra("DealsType", "cashing").putExtra("Dealsid", 5).putExtra("DealsMoney", "20").putExtra("OutorIn", "-"); // as YuanFragment starts it
        com.galritra.activity.wallet.MyWalletWithMessageActivity a = Robolectric.buildActivity(com.galritra.activity.wallet.MyWalletWithMessageActivity.class, record).setup().get();
        TextView amount = a.findViewById(R.id.wallet_message_tv);
        // The amount is OutorIn followed by DealsMoney: "-" and "20" give "-20".
        StubServer.waitFor(() -> "-20".equals(amount.getText().toString()));
        // The request body is only the record id taken from the Dealsid extra.
        assertEquals("ID=5", server.requestsTo(MAIN, "/MoneyAbout/GetAccessDetailsByDetailID").get(0).body);
        assertEquals(View.VISIBLE, a.findViewById(R.id.recharge_tv).getVisibility());
        android.widget.ListView steps = a.findViewById(R.id.wallet_message_lvone);
        assertEquals(2, steps.getAdapter().getCount());
        // ListView adapters can build a row directly with getView, so no layout pass is needed
        // here.
        View step = steps.getAdapter().getView(1, null, steps);
        assertEquals("Paid out", ((TextView) step.findViewById(R.id.wallet_message_type)).getText().toString());
        android.widget.ListView names = a.findViewById(R.id.wallet_message_lvtwo);
        assertEquals("Gulf Bank", ((TextView) names.getAdapter().getView(0, null, names).findViewById(R.id.wallet_message_qd)).getText().toString());
    }
}
