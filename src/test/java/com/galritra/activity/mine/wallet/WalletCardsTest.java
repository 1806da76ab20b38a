/*
 * Exercises the wallet screens against replies registered on the shared server from
 * ETradeTestBase, which also supplies the login. Tests cover the purse overview, withdrawing
 * without bank info, and checking, setting and resetting the trade password. They also cover
 * binding a deposit card through the bank list, the gift cards offered after binding, and the
 * newer wallet with per-currency balances and gift-card picking. Several tests idle the main
 * looper so replies are handled before views are read. Screens that start one another are chained
 * by building the next activity from the started Intent and handing results back with
 * receiveResult.
 */
package com.galritra.activity.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.activity.wallet.MyWalletSetPasswordActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.activity.wallet.MyWalletChangePasswordActivity;
import com.galritra.activity.wallet.MyWalletMainActivity;
import com.galritra.activity.wallet.MyWalletResetPasswordActivity;
import com.galritra.activity.wallet.MyWalletTradingPwManagementActivity;
import com.galritra.activity.wallet.MyWalletWithOhterActivity;
import com.galritra.activity.wallet.MyWalletWithPasswordAuthActivity;
import com.galritra.activity.ETradeTestBase;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.view.SecurityPasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The wallet's main screen, its password screens and its cards, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletCardsTest extends ETradeTestBase {

    @Override
    protected Login login() {
        Login login = super.login();
        login.userEmail = "tom@mail.example";
        login.userCountry = "BH";
        return login;
    }

    @Test
    public void theWalletMainShowsBothBalancesAndOpensWithdrawalToTheBoundCard() throws Exception {
        // IsPassword true means a trade password exists, so the steptradepassword prompt below
        // must be hidden; all amounts arrive as strings.
        server.answer(MAIN, "/Service/GetMyPurse", ok("{\"USD\":\"99.5\",\"CNY\":\"100\",\"FrozenUSD\":\"1\",\"FrozenCNY\":\"2\","
                + "\"IsPassword\":true,\"IsBankInfo\":true}"));
        MyWalletMainActivity a = Robolectric.buildActivity(MyWalletMainActivity.class).setup().get();
        TextView usd = a.findViewById(R.id.dollarbalances);
        // A balance is shown as its currency sign, a space and the reply's string unchanged, so
        // "99.5" stays "99.5".
        StubServer.waitFor(() -> "$ 99.5".equals(usd.getText().toString()));
        assertEquals("￥ 100", ((TextView) a.findViewById(R.id.rmbbalances)).getText().toString());
        // wallet_yermb shows the frozen CNY amount, 2, not the available one.
        assertEquals("￥ 2", ((TextView) a.findViewById(R.id.wallet_yermb)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.steptradepassword).getVisibility());
        assertTrue(server.requestsTo(MAIN, "/Service/GetMyPurse").get(0).body.contains("UserID=7"));
        a.findViewById(R.id.wallet_withdrawal).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWalletWithOhterActivity.class.getName(), next.getComponent().getClassName());
        // The available USD is handed to the withdrawal screen as the same string.
        assertEquals("99.5", next.getStringExtra("USD"));
        a.findViewById(R.id.wallet_tradepassword).performClick();
        assertEquals(MyWalletTradingPwManagementActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWithdrawalSubmittedBeforeTheBankInfoLoadedAsksForItAgainInsteadOfCrashing() throws Exception {
        // A state code of 1 is a failed reply, so the screen holds no bank info when the user
        // submits.
        server.answer(MAIN, "/Service/GetBankInfo", "{\"state\":{\"code\":1,\"message\":\"\"},\"data\":{}}");
        MyWalletWithOhterActivity a = Robolectric.buildActivity(MyWalletWithOhterActivity.class,
                new Intent().putExtra("USD", "500").putExtra("CNY", "500")).setup().get();
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/Service/GetBankInfo").isEmpty());
        // Idling the main looper lets the failed reply's callback run before the submit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.walletmin_et)).setText("150");
        a.findViewById(R.id.wallet_submit).performClick();
        assertTrue(!a.isFinishing());
        // Instead of finishing or crashing, a submit with no bank info asks GetBankInfo a second
        // time.
        StubServer.waitFor(() -> server.requestsTo(MAIN, "/Service/GetBankInfo").size() == 2);
    }

    @Test
    public void thePasswordCheckLinksAWrongPasswordToTheResetAndReturnsAuthenticatedOnTheRightOne() throws Exception {
        String path = "/VersionsBuyerFive/ChangeSetTradePassword";
        // The first reply refuses the password with code 1; the same path is answered with success
        // further down.
        server.answer(MAIN, path, "{\"state\":{\"code\":1,\"message\":\"\"},\"data\":{}}");
        MyWalletWithPasswordAuthActivity a = Robolectric.buildActivity(MyWalletWithPasswordAuthActivity.class).setup().get();
        // Submit stays disabled until a password has been entered.
        assertTrue(!a.findViewById(R.id.wallet_submit).isEnabled());
        ((SecurityPasswordEditText) a.findViewById(R.id.PasswordEditText)).getSecurityEdit().setText("135790");
        a.findViewById(R.id.wallet_submit).performClick();
        TextView wrong = a.findViewById(R.id.password_wj);
        // A refusal turns password_wj into a tappable link to the reset screen.
        StubServer.waitFor(() -> "Wrong password. Forgot it? Reset".equals(wrong.getText().toString()));
        wrong.performClick();
        assertEquals(MyWalletResetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        server.answer(MAIN, path, ok("{}"));
        a.findViewById(R.id.wallet_submit).performClick();
        StubServer.waitFor(a::isFinishing);
        // get(0) is the refused attempt; both attempts send the same body, with changeType=3 from
        // this screen.
        assertTrue(server.requestsTo(MAIN, path).get(0).body.contains("NewPassword=135790&changeType=3"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The caller learns of success from RESULT_OK plus the authenticated boolean extra.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("authenticated", false));
    }
    @Test
    public void aDepositCardIsBoundToTheBankPickedFromTheServersList() throws Exception {
        OMoneyClientInfo info = new OMoneyClientInfo();
        info.oMoneyId = "om-7";
        info.oMoneyRealName = "Tom Reed";
        // The card screens read the O-Money record saved for user 7: the holder name is shown on
        // the form and oMoneyId goes out as user_id.
        GalritraCenter.getInstance().helper.saveOMoneyClientInfo(info, "7");
        // The bank list comes from the main host, while the card itself is bound on the payment
        // host.
        server.answer(MAIN, "/OmoneyPay/GetBankParams", ok("[{\"Name\":\"Gulf Bank\",\"Code\":\"GB\"}]"))
                .answer("pay.market.example", "/v1/BankCard/AddBankCard", ok("{}"));
        AddBankCardActivity choose = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        choose.findViewById(R.id.add_bank_card_deposit_card).performClick();
        Intent form = shadowOf(choose).getNextStartedActivity();
        AddDepositCardActivity a = Robolectric.buildActivity(AddDepositCardActivity.class, form).setup().get();
        assertEquals("Tom Reed", ((TextView) a.findViewById(R.id.add_deposit_card_holder_name)).getText().toString());
        a.findViewById(R.id.add_deposit_card_select_bank).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, pick).setup().get();
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) banks.findViewById(R.id.bank_list_list)).getRefreshableView();
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no view holders until it is measured and laid out, so the list
        // gets a 1080 by 1920 frame before row 0 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Gulf Bank", ((TextView) row).getText().toString());
        row.performClick();
        assertTrue(banks.isFinishing());
        // Robolectric does not pass a result between separately built activities, so the bank
        // list's result code and Intent are handed to the card form by hand.
        shadowOf(a).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("Gulf Bank", ((TextView) a.findViewById(R.id.add_deposit_card_bank_name)).getText().toString());
        // Save stays disabled until a card number is entered.
        assertTrue(!a.findViewById(R.id.add_deposit_card_save).isEnabled());
        ((EditText) a.findViewById(R.id.add_deposit_card_card_number)).setText("6222000011112345");
        a.findViewById(R.id.add_deposit_card_save).performClick();
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo("pay.market.example", "/v1/BankCard/AddBankCard").get(0).body;
        // The bind body must carry the O-Money id, the card kind DepositCard, the picked bank's
        // code and the card number.
        assertTrue(body, body.contains("user_id=om-7") && body.contains("DepositCard") && body.contains("GB") && body.contains("6222000011112345"));
        assertEquals(BindingCardSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterBindingTheCheckedGiftCardsAddUpOnTheBuyButton() throws Exception {
        server.answer(MAIN, "/DragonSilk/AddSilkPowerByActivity", ok("0"));
        BindingCardSuccessActivity a = Robolectric.buildActivity(BindingCardSuccessActivity.class).setup().get();
        // Opening the success screen calls AddSilkPowerByActivity; the test waits for that call
        // and idles the looper so its reply is handled before any card is tapped.
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/DragonSilk/AddSilkPowerByActivity").isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.gift_5_card_llt).performClick();
        a.findViewById(R.id.gift_10_card_llt).performClick();
        a.findViewById(R.id.gift_1_card_llt).performClick();
        // Tapping a card toggles it: the 1 card goes on and then off again, so only 5 + 10 = 15 is
        // counted on the buy button.
        a.findViewById(R.id.gift_1_card_llt).performClick();
        assertEquals(a.getString(R.string.buy_gift_card, "15"), ((TextView) a.findViewById(R.id.buy_gift_btn)).getText().toString());
        // The body is only checked for the user id 7 somewhere in it.
        assertTrue(server.requestsTo(MAIN, "/DragonSilk/AddSilkPowerByActivity").get(0).body.contains("7"));
    }

    @Test
    public void aNewPayPasswordIsRefusedUntilBothEntriesMatchThenSentAndLeadsToChangeOrReset() throws Exception {
        String path = "/VersionsBuyerFive/ChangeSetTradePassword";
        server.answer(MAIN, path, ok("{}"));
        MyWalletSetPasswordActivity a = Robolectric.buildActivity(MyWalletSetPasswordActivity.class,
                new Intent().putExtra("type", false).putExtra("payment", "nopay")).setup().get();
        ((SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextold)).getSecurityEdit().setText("246810");
        EditText confirm = ((SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextnewconf)).getSecurityEdit();
        // A confirmation one digit off shows the mismatch note and keeps submit disabled until
        // both entries match.
        confirm.setText("246811");
        assertEquals(View.VISIBLE, a.findViewById(R.id.password_wj_new_conf).getVisibility());
        assertTrue(!a.findViewById(R.id.wallet_submit).isEnabled());
        confirm.setText("246810");
        a.findViewById(R.id.wallet_submit).performClick();
        StubServer.waitFor(a::isFinishing);
        // Setting a new password sends changeType=2 with the new password.
        assertTrue(server.requestsTo(MAIN, path).get(0).body.contains("NewPassword=246810&changeType=2"));
        Intent manage = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWalletTradingPwManagementActivity.class.getName(), manage.getComponent().getClassName());
        MyWalletTradingPwManagementActivity m = Robolectric.buildActivity(MyWalletTradingPwManagementActivity.class, manage).setup().get();
        // On the management screen wallet_capitalsubsidiary opens the change screen and
        // wallet_withdrawal opens the reset screen.
        m.findViewById(R.id.wallet_capitalsubsidiary).performClick();
        assertEquals(MyWalletChangePasswordActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.wallet_withdrawal).performClick();
        assertEquals(MyWalletResetPasswordActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNewWalletListsSilkAndEachCurrencyBalanceAndTheLatestTransactions() throws Exception {
        OMoneyClientInfo info = new OMoneyClientInfo();
        info.oMoneyId = "om-7";
        GalritraCenter.getInstance().helper.saveOMoneyClientInfo(info, "7");
        // Each balance amount is nested in an object of the same name; the silk reply gives
        // TotalSilk 1.5.
        server.answer("pay.market.example", "/v1/Balance/GetBalance", ok("[{\"currency\":\"BHD\",\"available_balance\":{\"available_balance\":12.345},"
                        + "\"unavailable_balance\":{\"unavailable_balance\":1}}]"))
                .answer(MAIN, "/OmoneyPay/TransactionsList", ok("[{\"Remarks\":\"Coffee\",\"create_time\":\"2023-01-05\",\"category\":\"Pay\",\"amount\":2.5,\"currency\":\"BHD\",\"client_order_id\":\"c9\"}]"))
                .answer(MAIN, "/Account/getSilkUserInfo", ok("{\"TotalSilk\":1.5,\"FrozenSilk\":0}"));
        NewWalletActivity a = Robolectric.buildActivity(NewWalletActivity.class).setup().get();
        android.widget.LinearLayout balances = a.findViewById(R.id.new_wallet_balance_container);
        android.widget.LinearLayout records = a.findViewById(R.id.new_wallet_transaction_container);
        // Two balance rows are expected, silk first and then the one BHD balance, plus one
        // transaction row for the one record.
        StubServer.waitFor(() -> balances.getChildCount() == 2 && records.getChildCount() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Silk is shown with three decimals, so 1.5 becomes "1.500".
        assertEquals("1.500", ((TextView) balances.getChildAt(0).findViewById(R.id.item_wallet_blank_card_available)).getText().toString());
        assertEquals("BHD", ((TextView) balances.getChildAt(1).findViewById(R.id.item_wallet_blank_card_currency)).getText().toString());
        // Currency balances use two decimals, so 12.345 is shown as "12.35".
        assertEquals("12.35", ((TextView) balances.getChildAt(1).findViewById(R.id.item_wallet_blank_card_available)).getText().toString());
        // The wallet asks for the first page with room for three transactions.
        assertTrue(server.requestsTo(MAIN, "/OmoneyPay/TransactionsList").get(0).body.contains("pageNumber=1&pageSize=3"));
        assertEquals("Coffee", ((TextView) records.getChildAt(0).findViewById(R.id.item_wallet_transaction_name)).getText().toString());
        records.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletTradingRecordDetailsActivity.class.getName(), next.getComponent().getClassName());
        // A record opens its details keyed by client_order_id.
        assertEquals("c9", next.getStringExtra("client_order_id"));
        a.findViewById(R.id.new_wallet_blank_card).performClick();
        assertEquals(BankCardListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.new_wallet_gift_cards).performClick();
        Intent cards = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftCardActivity.class.getName(), cards.getComponent().getClassName());
        // Opened from the wallet, the gift-card list is not in picking mode, so SELECT_KEY is
        // false.
        assertTrue(!cards.getBooleanExtra(GiftCardActivity.SELECT_KEY, true));
    }

    @Test
    public void theOrderPicksAGiftCardOfItsCurrencyFromTheUsableList() throws Exception {
        // These fields are shared by every card: status 0, a face value of 10 and one validity
        // window. Only number, currency and amount differ between the cards.
        String card = "\"Status\":0,\"AmountStandard\":10,\"BeginTime\":\"2023-01-01 00:00:00\",\"EndTime\":\"2023-12-31 00:00:00\"";
        server.answer(MAIN, "/UserCard/GetUserCardPackageList", ok("[{\"CardNo\":\"G1\",\"Currency\":\"BHD\",\"Amount\":3," + card + "},"
                + "{\"CardNo\":\"G2\",\"Currency\":\"USD\",\"Amount\":7.5," + card + "},{\"CardNo\":\"G3\",\"Currency\":\"USD\",\"Amount\":4," + card + "}]"));
        // The Intent matches an order's request: selection on, currency USD, hall 88 and no card
        // chosen yet.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), GiftCardActivity.class) // as OrderConfirmAdapter starts it
                .putExtra("gift_card", (java.io.Serializable) null).putExtra("select", true).putExtra("currency", "USD").putExtra("hall_id", 88);
        GiftCardActivity a = Robolectric.buildActivity(GiftCardActivity.class, pick).setup().get();
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.gift_cards_pager);
        RecyclerView usable = (RecyclerView) pager.getChildAt(0);
        // Of the three cards only the two in USD are offered for this order, so the first page
        // holds 2.
        StubServer.waitFor(() -> usable.getAdapter().getItemCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.requestsTo(MAIN, "/UserCard/GetUserCardPackageList").get(0).body.contains("Status=0"));
        usable.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        usable.layout(0, 0, 1080, 1920);
        View row = usable.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the USD card with amount 7.5, shown with two decimals as "7.50".
        assertEquals("7.50", ((TextView) row.findViewById(R.id.gift_card_item_balance)).getText().toString());
        // The second line joins the face value and currency, then the validity dates as
        // year.month.day, separated by tabs and a newline.
        assertEquals("Amount:\t10\t\tUSD\nValidity:\t2023.01.01-2023.12.31", ((TextView) row.findViewById(R.id.gift_card_item_amount_and_date)).getText().toString());
        row.findViewById(R.id.gift_card_item_select).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The picked card comes back with RESULT_OK under RESULT_KEY.
        assertEquals("G2", ((com.galritra.entity.wallet.GiftCard) shadowOf(a).getResultIntent().getSerializableExtra(GiftCardActivity.RESULT_KEY)).CardNo);
    }

    @Test
    public void theResetPasswordFieldsShowOnlyOnceTheTextedCodeIsCheckedAndOnlyAnAcceptedResetCloses() throws Exception {
        // The reset texts a code to the stored phone, so the login is saved again with a phone
        // number and its prefix.
        Login login = GalriTraCommon.getLoginResult(RuntimeEnvironment.getApplication());
        login.Phone = "36001234";
        login.phonesymbol = "+973";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        server.answer(MAIN, "/Service/SMSSendMsgSanto", ok("{}")).answer(MAIN, "/Service/CheckValidateCodeSanto", ok("{}"))
                .answer(MAIN, "/VersionsBuyerFive/ChangeSetTradePassword", "{\"state\":{\"code\":1,\"errorMsg\":\"\"},\"data\":{}}");
        MyWalletTradingPwManagementActivity m = Robolectric.buildActivity(MyWalletTradingPwManagementActivity.class).setup().get();
        m.findViewById(R.id.wallet_withdrawal).performClick();
        MyWalletResetPasswordActivity a = Robolectric.buildActivity(MyWalletResetPasswordActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        View fields = a.findViewById(R.id.wallet_rest_lay);
        // The new-password fields stay hidden until the texted code has been accepted.
        assertEquals(View.GONE, fields.getVisibility());
        a.findViewById(R.id.wallet_sendmsg).performClick();
        EditText code = a.findViewById(R.id.phoneEditText);
        // Replies are posted to the main looper, so the condition idles it on every poll; the code
        // field enables once the code has been sent.
        StubServer.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return code.isEnabled();
        });
        // The stored phone number is what goes out in the send request.
        assertTrue(server.requestsTo(MAIN, "/Service/SMSSendMsgSanto").get(0).body.contains("phone=36001234"));
        code.setText("4321");
        a.findViewById(R.id.wallet_tzmsg).performClick();
        StubServer.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return fields.getVisibility() == View.VISIBLE;
        });
        // The typed code is sent as valcode.
        assertTrue(server.requestsTo(MAIN, "/Service/CheckValidateCodeSanto").get(0).body.contains("valcode=4321"));
        ((SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextnew)).getSecurityEdit().setText("864201");
        ((SecurityPasswordEditText) a.findViewById(R.id.PasswordEditTextnewconf)).getSecurityEdit().setText("864201");
        a.findViewById(R.id.wallet_submit).performClick();
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/VersionsBuyerFive/ChangeSetTradePassword").isEmpty());
        String body = server.requestsTo(MAIN, "/VersionsBuyerFive/ChangeSetTradePassword").get(0).body;
        // A reset sends changeType=4 with the new password.
        assertTrue(body, body.contains("NewPassword=864201") && body.contains("changeType=4"));
        // A refused reset keeps the screen; an accepted one closes it.
        StubServer.waitFor(() -> a.getString(R.string.operate_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
        server.answer(MAIN, "/VersionsBuyerFive/ChangeSetTradePassword", ok("{}"));
        a.findViewById(R.id.wallet_submit).performClick();
        StubServer.waitFor(a::isFinishing);
        // An accepted reset both closes the screen and toasts walletjymsg.
        assertEquals(a.getString(R.string.walletjymsg), ShadowToast.getTextOfLatestToast());
    }
}
