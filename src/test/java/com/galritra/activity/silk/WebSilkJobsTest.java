/*
 * Drives the silk screens, the web pages with their JavaScript bridges and the update download
 * under Robolectric. Each test scripts the server's answers with server.answer and ok, starts a
 * screen, acts on its views, then checks both what it shows and the bodies it sent, read back
 * through server.requestsTo. Work that ends off the main thread is awaited with StubServer.waitFor
 * before any assertion. Where one screen opens another, the next started intent is taken from the
 * shadow and fed to Robolectric.buildActivity, so the second screen starts exactly as the first
 * launched it; fromMainTab does this for entries behind the main tabs.
 */
package com.galritra.activity.silk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.web.ShowByGetUrlActivity;
import com.galritra.activity.web.WebBaseJsActivity;
import com.galritra.activity.ETradeTestBase;
import com.galritra.silkchain.FileDownloadThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.StubServer;

/** The web page, silk, lucky packet and app update jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebSilkJobsTest extends ETradeTestBase {

    /** The screen that an entry of a main tab opens, started as the entry's tap starts it. */
    private static <T extends android.app.Activity> T fromMainTab(int tab, int entry, Class<T> screen) throws Exception {
        // setup() takes the main screen through create, start and resume, so its tab views exist
        // before the click.
        com.galritra.activity.GalritraMainActivity main = Robolectric.buildActivity(com.galritra.activity.GalritraMainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        // The tab fills in its content later, so the entry is looked up only after it appears;
        // clicking earlier would hit a null view.
        StubServer.waitFor(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        // The intent the entry's click started is the only link to the target screen, and building
        // with it keeps every extra that screen reads.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aWebPageLoadsItsUrlAndItsBridgesAnswerThePage() throws Exception {
        String url = "https://app-api.example/user/orders";
        ShowByGetUrlActivity a = Robolectric.buildActivity(ShowByGetUrlActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView web = a.findViewById(R.id.MyWebView);
        // The url extra reaches loadUrl unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Bridges are fetched by the names the page's script uses; overviewApi's call takes a
        // phone number and starts the dial intent checked next as tel:12345.
        WebBaseJsActivity.OverviewApi overview = (WebBaseJsActivity.OverviewApi) shadowOf(web).getJavascriptInterface("overviewApi");
        overview.call("12345");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        Object htmlApi = shadowOf(web).getJavascriptInterface("htmlApi");
        // htmlApi's concrete class is reached by reflection, and setAccessible lets the call
        // through even when that class is not public.
        java.lang.reflect.Method toast = htmlApi.getClass().getMethod("webShowToast", String.class);
        toast.setAccessible(true);
        toast.invoke(htmlApi, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebPageOpenedWithoutAUrlClosesQuietly() {
        ShowByGetUrlActivity a = Robolectric.buildActivity(ShowByGetUrlActivity.class, new Intent()).setup().get();
        // With no url extra the screen finishes during setup instead of loading a page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWebPagesPayCallIsPaidWithTheTextedCodeAndReturnsToThePage() throws Exception {
        // validatepay answers with transaction T5 for the texted code and userpay reports the
        // payment paid; both answers feed the assertions at the end.
        server.answer(MAIN, "/pay/validatepay", ok("{\"transaction_id\":\"T5\"}"))
                .answer(MAIN, "/pay/userpay", ok("\"paid\""));
        ShowByGetUrlActivity page = Robolectric.buildActivity(ShowByGetUrlActivity.class,
                new Intent().putExtra("url", "https://app-api.example/shop")).setup().get();
        WebView web = page.findViewById(R.id.MyWebView);
        Object htmlApi = shadowOf(web).getJavascriptInterface("htmlApi");
        java.lang.reflect.Method pay = htmlApi.getClass().getMethod("WebPayFunc", String.class);
        pay.setAccessible(true);
        // The JSON is the page's pay request: the payee shown on the pay screen, the amount, the
        // order number and the url the page returns to once paid.
        pay.invoke(htmlApi, "{\"payee\":\"Shop A\",\"amount\":\"5\",\"orderno\":\"N1\",\"return_url\":\"https://app-api.example/done?o=N1\"}");
        // The pay screen is started for a result, so this intent is kept to deliver that result
        // back to the page afterwards.
        Intent payIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        com.galritra.activity.silk.pay.SilkWebPayActivity a = Robolectric.buildActivity(
                com.galritra.activity.silk.pay.SilkWebPayActivity.class, payIntent).setup().get();
        assertEquals("Shop A", ((TextView) a.findViewById(R.id.silk_web_pay_payee)).getText().toString());
        a.findViewById(R.id.silk_web_pay_code_send).performClick();
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/pay/validatepay").isEmpty());
        // The code request names the client type ANDROID in its body.
        assertTrue(server.requestsTo(MAIN, "/pay/validatepay").get(0).body.contains("\"type\":\"ANDROID\""));
        ((EditText) a.findViewById(R.id.silk_web_pay_code_input)).setText("1234");
        // payCode stays null until the code request is answered, so the wait below orders the pay
        // click after that answer.
        java.lang.reflect.Field transaction = a.getClass().getDeclaredField("payCode");
        transaction.setAccessible(true);
        StubServer.waitFor(() -> { try { return transaction.get(a) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });   // the code's answer handled
        a.findViewById(R.id.silk_web_pay_pay_now).performClick();
        StubServer.waitFor(a::isFinishing);
        // The pay body carries the tid from validatepay, the user id 7 and the typed code 1234, in
        // that order.
        assertEquals("tid=T5&userid=7&ValidateCode=1234", server.requestsTo(MAIN, "/pay/userpay").get(0).body);
        // Handing the pay screen's result intent back to the page makes it load its return_url.
        shadowOf(page).receiveResult(payIntent, android.app.Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // return_url already holds ?o=N1, so status and transaction_id are appended with &,
        // turning done?o=N1 into done?o=N1&status=paid&transaction_id=T5.
        assertEquals("https://app-api.example/done?o=N1&status=paid&transaction_id=T5", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aDeveloperAppliesFromTheSilkTabAndSeesTheSuccessPage() throws Exception {
        server.answer(MAIN, "/SilkApplication/SaveApplyInfo", ok("{}"));
        // The apply form is reached through the message tab's join entry, the way a user opens it.
        AppApplyActivity a = fromMainTab(R.id.message_rlt, R.id.silk_events_join_applys, AppApplyActivity.class);
        View submit = a.findViewById(R.id.btn_submit);
        int[] fields = {R.id.et_situation, R.id.et_app_category, R.id.et_contact_name, R.id.et_contact_phone, R.id.et_contact_email,
                R.id.et_contact_telegram, R.id.et_team_scale, R.id.et_project_progress, R.id.et_project_introduction};
        // The check runs before each field is filled, so it proves send is still off with eight of
        // the nine fields set; only the ninth turns it on.
        for (int field : fields) {
            assertTrue("send stays off until every field is filled", !submit.isEnabled());
            ((EditText) a.findViewById(field)).setText("x" + field % 100);
        }
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The success text exists only after the save is answered, so its view's appearance is
        // awaited.
        StubServer.waitFor(() -> a.findViewById(R.id.tv_success) != null);
        assertTrue(((TextView) a.findViewById(R.id.tv_success)).getText().toString().startsWith(a.getString(R.string.application_success)));
        // et_situation is filled first, with x and its id's last two digits, and the body starts
        // with the user id followed by that Situation field.
        assertTrue(server.requestsTo(MAIN, "/SilkApplication/SaveApplyInfo").get(0).body.startsWith("UserID=7&Situation=x"));
        // Closing the success page finishes the whole form screen.
        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCommunityFromTheMeTabListsTheGroupsAndOpensOne() throws Exception {
        // One group with a title, synopsis and address; the address is what a row's tap opens.
        server.answer(MAIN, "/Common/GetContactInfo", ok("[{\"Title\":\"Silk fans\",\"Synopsis\":\"News first\",\"ContactAddress\":\"https://t.example/silk\"}]"));
        SilkCommunityActivity a = fromMainTab(R.id.account_rlt, R.id.mine_communty_layout, SilkCommunityActivity.class);
        assertEquals(a.getString(R.string.communty), ((TextView) a.findViewById(R.id.nav_header_title)).getText().toString());
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        StubServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates view holders only once measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Silk fans", ((TextView) row.findViewById(R.id.silk_community_item_title)).getText().toString());
        row.performClick();
        // The row's tap starts an intent whose data is the group's ContactAddress.
        assertEquals("https://t.example/silk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void buyingSilkComputesTheSilkAndTheAwardFromTheRates() throws Exception {
        // One ETH price of 1000 silk per coin, a promotion with ratio 0.1 and MOQ 100, and an
        // allowed ETH range from 0.01 to 10.
        server.answer(MAIN, "/Recharge/GetSilkRatio", ok("{\"Rate\":[{\"CoinType\":\"ETH\",\"Price\":1000}],"
                + "\"Promotion\":{\"StartTime\":\"2023-01-01T00:00\",\"EndTime\":\"2023-02-01T00:00\",\"MOQ\":100,\"PromotionRatio\":0.1,\"AdEN\":\"Ten percent more\",\"AdCN\":\"\"},"
                + "\"CoinPriceRange\":[{\"CoinType\":\"ETH\",\"MinPrice\":0.01,\"MaxPrice\":10}]}"));
        SilkBuyActivity a = Robolectric.buildActivity(SilkBuyActivity.class).setup().get();
        EditText amount = a.findViewById(R.id.silk_buy_amount_total);
        // The hint is built from MinPrice and MaxPrice once the rates arrive; 10 prints as 10.0
        // because the range is held as decimals.
        StubServer.waitFor(() -> "0.01~10.0".equals(String.valueOf(amount.getHint())));
        assertEquals("ETH", ((TextView) a.findViewById(R.id.silk_buy_amount_total_unit)).getText().toString());
        amount.setText("0.123");
        // The amount field rejects 0.123 outright, leaving it empty rather than cutting it to
        // 0.12.
        assertEquals("more than two decimals are refused", "", amount.getText().toString());
        amount.setText("0.5");
        // 0.5 ETH at 1000 gives 500 silk; the promotion adds 500 × 0.1 = 50, for 550 in all, each
        // shown to four decimals.
        assertEquals("500.0000", ((TextView) a.findViewById(R.id.silk_buy_amount_basic)).getText().toString());
        assertEquals("50.0000", ((TextView) a.findViewById(R.id.silk_buy_amount_silk_extra)).getText().toString());
        assertEquals("550.0000 " + a.getString(R.string.silk_upper), ((TextView) a.findViewById(R.id.silk_buy_amount_total_silk)).getText().toString());
    }

    @Test
    public void aLuckyPacketShowsItsSenderAmountAndTheSlicesTaken() throws Exception {
        // A packet of 8.5 SILK from amy, with one slice of 2.5 taken by bob.
        server.answer(MAIN, "/RedPackage/GetPacketReceiveList", ok("{\"CreateUserName\":\"amy\",\"Amount\":8.5,\"CoinType\":\"SILK\","
                + "\"Message\":\"Happy new year\",\"ItemList\":[{\"GetUserName\":\"bob\",\"GetAmount\":2.5,\"GetTime\":\"10:00\"}]}"));
        LuckyPacketDetailActivity a = Robolectric.buildActivity(LuckyPacketDetailActivity.class,
                new Intent().putExtra("packet_id", "P42")).setup().get();
        TextView des = a.findViewById(R.id.tv_packet_des);
        // The message text is set only once the answer is handled, so it gates the other checks.
        StubServer.waitFor(() -> "Happy new year".equals(des.getText().toString()));
        assertEquals("8.5", ((TextView) a.findViewById(R.id.tv_packet_you_received_amount)).getText().toString());
        RecyclerView list = a.findViewById(R.id.rv_packet_slice);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 holds bob, the first ItemList entry, so the list keeps one row ahead of the
        // slices.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("bob", ((TextView) row.findViewById(R.id.tv_packet_slice_user_name)).getText().toString());
        // Amount and coin type are joined with no space.
        assertEquals("2.5SILK", ((TextView) row.findViewById(R.id.tv_packet_slice_amount)).getText().toString());
        // The packet_id extra is sent as PacketId.
        assertTrue(server.requestsTo(MAIN, "/RedPackage/GetPacketReceiveList").get(0).body.contains("PacketId=P42"));
    }

    @Test
    public void theAppUpdateDownloadsThePackageOrReportsAFailure() throws Exception {
        server.answer("www.app-site.example", "/app/silk.apk", "APK-BYTES");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "silk.apk");
        // An array holds the outcome because the anonymous callbacks can only capture effectively
        // final locals; 0 means neither has been called yet.
        final int[] result = {0};
        new FileDownloadThread("https://www.app-site.example/app/silk.apk", target.getPath()) {
            @Override
            public void success() {
                result[0] = 1;
            }

            @Override
            public void failure() {
                result[0] = -1;
            }
        }.start();
        // The download runs on its own thread, so its callback is awaited.
        StubServer.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // The file is compared after trimming, so only the body text has to match.
        assertEquals("APK-BYTES", new String(Files.readAllBytes(target.toPath()), "UTF-8").trim());
        // The second download reuses the target path and the result array, which still holds 1.
        new FileDownloadThread("https://www.app-site.example/app/missing.apk", target.getPath()) {
            @Override
            public void success() {
                // A wrong success sets 2, which the wait below does not accept, so only the
                // failure callback ends it.
                result[0] = 2;
            }

            @Override
            public void failure() {
                result[0] = -1;
            }
        }.start();
        // The wait tests for -1 rather than nonzero because the 1 from the first download is still
        // there.
        StubServer.waitFor(() -> result[0] == -1);
        assertTrue("a failed download leaves no old file", !target.exists() || target.length() == 0);
    }

    @Test
    public void aLuckyPacketIsSentWithItsFormAndOffersItsLinkToShare() throws Exception {
        // The balance answer gives 12.5, the data link answer is empty, and sending returns the
        // share link as a JSON string.
        server.answer(MAIN, "/Account/getSilkUserInfo", ok("{\"TotalSilk\":12.5}"))
                .answer(MAIN, "/RedPackage/GetMyRedPacketDataLink", ok("{}"))
                .answer(MAIN, "/RedPackage/SendluckyMoney", ok("\"https://app-api.example/p/42\""));
        SendLuckyPacketActivity a = Robolectric.buildActivity(SendLuckyPacketActivity.class).setup().get();
        TextView balance = a.findViewById(R.id.tv_available_amount);
        StubServer.waitFor(() -> balance.getText().toString().contains("12.5000"));
        assertTrue("an empty form keeps send off", !a.findViewById(R.id.btn_prepare_lucky_packet).isEnabled());
        ((EditText) a.findViewById(R.id.et_lucky_packet_amount)).setText("3");
        assertTrue("no quantity keeps send off", !a.findViewById(R.id.btn_prepare_lucky_packet).isEnabled());
        ((EditText) a.findViewById(R.id.et_lucky_packet_quantity)).setText("2");
        // Amount 3 and quantity 2 fill the form while the message stays empty.
        a.findViewById(R.id.btn_prepare_lucky_packet).performClick();
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, "/RedPackage/SendluckyMoney").get(0).body;
        // The body must carry the amount, use type 0 and the count of 2; the body itself is the
        // failure message.
        assertTrue(body, body.contains("AmountDecimal=3") && body.contains("UseTypeInt=0") && body.contains("CountInt=2"));
        // After sending, the screen finishes and starts the share screen, whose intent carries the
        // returned link.
        Intent share = shadowOf(a).getNextStartedActivity();
        LuckyPacketShareActivity s = Robolectric.buildActivity(LuckyPacketShareActivity.class, share).setup().get();
        assertEquals("https://app-api.example/p/42", ((TextView) s.findViewById(R.id.tv_lucky_packet_url)).getText().toString());
        assertEquals("an empty message sends the hint", a.getString(R.string.best_wishes),
                ((TextView) s.findViewById(R.id.tv_lucky_packet_des)).getText().toString());
    }

    @Test
    public void theSilkWalletShowsBalancesRecordsAndKeepsAnUnverifiedUserFromWithdrawing() throws Exception {
        // Balances of 12.5 usable and 2 blocked with a USDT_Rate of 2.5, and one record of 3 silk
        // bought.
        server.answer(MAIN, "/Recharge/Summary", ok("{\"AvailableBalance\":12.5,\"BlockedBalance\":2,\"USDT_Rate\":2.5,"
                + "\"Items\":[{\"Name\":\"Bought\",\"CreateTime\":\"2023-01-05\",\"Symbol\":\"+\",\"SilkNum\":3}]}"));
        SilkWalletActivity a = Robolectric.buildActivity(SilkWalletActivity.class).setup().get();
        TextView usable = a.findViewById(R.id.silk_wallet_balance_usable);
        StubServer.waitFor(() -> "12.5000".equals(usable.getText().toString()));
        // The real-currency line is checked through silk_wallet_balance_format, so both the format
        // string and the 5.0000 value are held.
        assertEquals(a.getString(R.string.silk_wallet_balance_format, "5.0000"),
                ((TextView) a.findViewById(R.id.silk_wallet_real_currency_usable)).getText().toString());
        android.view.ViewGroup records = a.findViewById(R.id.silk_wallet_record_container);
        // The record is the container's last child; its amount joins Symbol and SilkNum with a
        // space, so 3 becomes + 3.0000.
        assertEquals("+ 3.0000", ((TextView) records.getChildAt(records.getChildCount() - 1).findViewById(R.id.silk_wallet_record_amount)).getText().toString());
        // The wallet asks for a page of five records.
        assertTrue(server.requestsTo(MAIN, "/Recharge/Summary").get(0).body.contains("PageSize=5"));
        a.findViewById(R.id.silk_wallet_withdraw).performClick();
        // For this signed-in user the withdraw click starts no screen and raises the
        // hint_withdraw_unverified alert instead.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.hint_withdraw_unverified), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theSilkTransactionsShowEachAmountToItsFourthDecimal() throws Exception {
        server.answer(MAIN, "/Recharge/Summary", ok("{\"AvailableBalance\":12.5,\"BlockedBalance\":2,\"Items\":[]}"))
                .answer(MAIN, "/Recharge/GetWalletInOutRecordList", ok("[{\"Name\":\"Bought\",\"CreateTime\":\"2023-01-05\",\"Symbol\":\"+\",\"SilkNum\":4.35}]"));
        SilkWalletActivity w = Robolectric.buildActivity(SilkWalletActivity.class).setup().get();
        // The header's right button opens the transaction list.
        w.findViewById(R.id.nav_header_right_btn).performClick();
        com.galritra.activity.silk.mission.SilkDetailActivity a = Robolectric.buildActivity(
                com.galritra.activity.silk.mission.SilkDetailActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        android.widget.ListView list = a.findViewById(R.id.a2_list);
        // The list is filled from GetWalletInOutRecordList, not from the summary's empty Items.
        StubServer.waitFor(() -> list.getAdapter().getCount() == 1);
        // getView builds the row without a layout pass; 4.35 is shown as + 4.3500.
        assertEquals("+ 4.3500", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.silk_wallet_record_amount)).getText().toString());
    }

    @Test
    public void myPageLoadsTheUsersPageAndItsBridgeOpensTheProfile() throws Exception {
        com.galritra.activity.web.MyPageActivity a = Robolectric.buildActivity(com.galritra.activity.web.MyPageActivity.class).setup().get();
        WebView web = a.findViewById(R.id.MyWebView);
        // The page url ends in 7, the same user id that the pay and apply bodies carry.
        assertEquals("https://api.market.example/User/MyPage/7", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("toprofile");
        java.lang.reflect.Method open = bridge.getClass().getMethod("toprofile");
        open.setAccessible(true);
        open.invoke(bridge);
        // The toprofile bridge method opens O2OProfileActivity.
        assertEquals(com.galritra.activity.O2OProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
