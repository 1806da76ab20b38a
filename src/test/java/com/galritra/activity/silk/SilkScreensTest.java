/*
 * Exercises the referral, KYC, silk purchase, withdrawal, news, new-user packet and web-page
 * screens under Robolectric. Each test registers answers on the test server and builds the
 * activity, usually through an ActivityController. It polls with StubServer.waitFor or waitUntil
 * until the asynchronous answer reaches the views. It then checks view text, the recorded request
 * bodies and the next started Intent. Most tests finish by pausing, stopping and destroying the
 * controller so the screen's lifecycle runs to its end. The private loaded helper builds a web
 * screen and returns the URL its WebView last loaded.
 */
package com.galritra.activity.silk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.silk.referral.ReferralRecordsActivity;
import com.galritra.activity.ETradeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** The KYC, referral and other silk screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SilkScreensTest extends ETradeTestBase {

    @Test
    public void referralRecordsListTheInviteesWithTheirRewardAndTheTotals() throws Exception {
        // An empty level list, and one invitee, carl, with amount 2.5 and power 1, under totals of
        // 7.5 and 3.
        server.answer(MAIN, "/Account/GetInviteUsersByLevel", ok("[]"))
                .answer(MAIN, "/Account/GetInviteUserList", ok("{\"TotalAmount\":7.5,\"TotalPower\":3,\"userList\":"
                        + "[{\"UserName\":\"carl\",\"AppShowTime\":\"2023-03-01\",\"Status\":1,\"Amount\":2.5,\"Power\":1}]}"));
        ActivityController<ReferralRecordsActivity> c = Robolectric.buildActivity(ReferralRecordsActivity.class).setup();
        ReferralRecordsActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Three rows are expected: row 0 holds the level and invitee filters, row 1 carl and row 2
        // the summary, as the lines below index them.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        View r = row(list, 1);
        assertEquals("carl", ((TextView) r.findViewById(R.id.tv_referral_user)).getText().toString());
        // Status 1 is expected to render as this fixed text.
        assertEquals("通过", ((TextView) r.findViewById(R.id.tv_referral_status)).getText().toString());
        // The reward line fills the resource format with the amount as the string "2.5" and the
        // power as the int 1.
        assertEquals(a.getString(R.string.reward_silk_power, "2.5", 1), ((TextView) r.findViewById(R.id.tv_referral_reward)).getText().toString());
        TextView total = row(list, 2).findViewById(R.id.tv_referral_summary);
        StubServer.waitFor(() -> total.getText().length() > 0);
        // The summary row puts a fixed label before the same reward format, filled with 7.5 and 3
        // from the totals.
        assertEquals("合计" + a.getString(R.string.reward_silk_power, "7.5", 3), total.getText().toString());
        String body = server.requestsTo(MAIN, "/Account/GetInviteUserList").get(0).body;
        // The first query sends an empty BeginTime, directly followed by "&", and asks for page 1.
        assertTrue(body, body.contains("UserID=7") && body.contains("BeginTime=&") && body.contains("PageIndex=1"));
        // The test expects the level endpoint to have been called twice before it works the level
        // picker.
        StubServer.waitFor(() -> server.requestsTo(MAIN, "/Account/GetInviteUsersByLevel").size() == 2);
        row(list, 0).findViewById(R.id.rl_level).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.galritra.view.ScrollerNumberPicker) picker.findViewById(R.id.snp_picker)).setDefault(1);
        picker.findViewById(R.id.btn_picker_right).performClick();
        assertEquals("一级好友", ((TextView) row(list, 0).findViewById(R.id.tv_level)).getText().toString());
        assertTrue(!picker.isShowing());
        // Drains the main looper so work posted by the picker runs before the screen is destroyed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
    }

    @Test
    public void referralRecordsQueryALevelWithoutInvitees() throws Exception {
        // The invitee list is empty, so the only query option left is the level.
        server.answer(MAIN, "/Account/GetInviteUsersByLevel", ok("[]"))
                .answer(MAIN, "/Account/GetInviteUserList", ok("{\"TotalAmount\":0,\"TotalPower\":0,\"userList\":[]}"));
        ActivityController<ReferralRecordsActivity> c = Robolectric.buildActivity(ReferralRecordsActivity.class).setup();
        ReferralRecordsActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        // Picks level 1 until its (empty) invitee list has arrived and the invitee picker opens.
        StubServer.waitFor(() -> {
            row(list, 0).findViewById(R.id.rl_level).performClick();
            android.app.Dialog levels = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((com.galritra.view.ScrollerNumberPicker) levels.findViewById(R.id.snp_picker)).setDefault(1);
            levels.findViewById(R.id.btn_picker_right).performClick();
            row(list, 0).findViewById(R.id.rl_invite_user).performClick();
            // True only once a dialog other than the level picker is the latest, meaning the
            // invitee picker opened; each retry repeats the whole level selection.
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() != levels;
        });
        android.app.Dialog users = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming the empty invitee picker closes it. The query that follows must send Level=1
        // and no InviteUserID field.
        users.findViewById(R.id.btn_picker_right).performClick();
        assertTrue(!users.isShowing());
        row(list, 0).findViewById(R.id.btn_query).performClick();
        StubServer.waitFor(() -> server.requestsTo(MAIN, "/Account/GetInviteUserList").size() >= 2);
        // Index 1 is the query after the initial load.
        String body = server.requestsTo(MAIN, "/Account/GetInviteUserList").get(1).body;
        assertTrue(body, body.contains("Level=1") && !body.contains("InviteUserID"));
        c.pause().stop().destroy();
    }

    @Test
    public void kycShowsTheRefusedSubmissionAndSendsTheFormAgain() throws Exception {
        // Audit 3 with earlier KYC data: the screen is expected to show the failed status and
        // refill the form from KYCData.
        server.answer(MAIN, "/Recharge/GetKYC", ok("{\"Audit\":3,\"KYCData\":{\"FirstName\":\"Ann\",\"LastName\":\"Lee\","
                + "\"Nationality\":\"Malaysia\",\"NationalityCode\":\"60\",\"IdentificationType\":\"PASSPORT\",\"IdentificationNumber\":\"A123\","
                + "\"PhotoFrontSide\":\"f.png\",\"PhotoBackSide\":\"b.png\",\"PhotoSelfie\":\"s.png\"}}"))
                .answer(MAIN, "/Recharge/SetKYC", ok("{}"));
        ActivityController<com.galritra.activity.silk.kyc.KYCActivity> c = Robolectric.buildActivity(com.galritra.activity.silk.kyc.KYCActivity.class).setup();
        com.galritra.activity.silk.kyc.KYCActivity a = c.get();
        TextView status = a.findViewById(R.id.kyc_statue_icon);
        // The status text changing is the sign that the answer has been applied to the form.
        StubServer.waitFor(() -> a.getString(R.string.verification_faild).equals(status.getText().toString()));
        assertEquals("Ann", ((TextView) a.findViewById(R.id.kyc_e_1)).getText().toString());
        // PASSPORT is expected to select position 1 of the identification spinner.
        assertEquals(1, ((android.widget.Spinner) a.findViewById(R.id.kyc_e_4)).getSelectedItemPosition());
        assertEquals(a.getString(R.string.you_have_not_yet_), ((TextView) a.findViewById(R.id.kyc_notice_text)).getText().toString());
        ((TextView) a.findViewById(R.id.kyc_e_5)).setText("B456");
        a.findViewById(R.id.kyc_submit).performClick();
        // Submission is asynchronous, so the test waits until a next activity has been started.
        StubServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        String body = server.requestsTo(MAIN, "/Recharge/SetKYC").get(0).body;
        assertTrue(body, body.contains("FirstName=Ann") && body.contains("IdentificationType=PASSPORT")
                && body.contains("IdentificationNumber=B456") && body.contains("NationalityCode=60") && body.contains("PhotoSelfie=s.png"));
        assertEquals(com.galritra.activity.mine.AppSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Submit stays disabled after a successful send.
        assertTrue(!a.findViewById(R.id.kyc_submit).isEnabled());
        c.pause().stop().destroy();
    }

    @Test
    public void kycKeepsTheEarlierPhotoWhenTheUploadOfANewOneFails() throws Exception {
        server.answer(MAIN, "/Recharge/GetKYC", ok("{\"Audit\":3,\"KYCData\":{\"FirstName\":\"Ann\",\"LastName\":\"Lee\","
                + "\"Nationality\":\"Malaysia\",\"NationalityCode\":\"60\",\"IdentificationType\":\"PASSPORT\",\"IdentificationNumber\":\"A123\","
                + "\"PhotoFrontSide\":\"f.png\",\"PhotoBackSide\":\"b.png\",\"PhotoSelfie\":\"s.png\"}}"))
                .answer(MAIN, "/Recharge/SetKYC", ok("{}"));   // the image host gives no answer
        ActivityController<com.galritra.activity.silk.kyc.KYCActivity> c = Robolectric.buildActivity(com.galritra.activity.silk.kyc.KYCActivity.class).setup();
        com.galritra.activity.silk.kyc.KYCActivity a = c.get();
        TextView status = a.findViewById(R.id.kyc_statue_icon);
        StubServer.waitFor(() -> a.getString(R.string.verification_faild).equals(status.getText().toString()));
        // The front-photo button starts a picker; its result is fed back with the path of a
        // temporary file under "pathlist".
        a.findViewById(R.id.kyc_img_btn_f2).performClick();
        // A real file is created so the upload step has something to read.
        java.io.File picture = java.io.File.createTempFile("front", ".jpg");
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("pathlist", paths));
        // The image upload gets no answer, so a network-error toast is expected. Submit must then
        // still send the earlier front photo name, f.png.
        waitUntil(() -> a.getString(R.string.network_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.kyc_submit).performClick();
        waitUntil(() -> !server.requestsTo(MAIN, "/Recharge/SetKYC").isEmpty());
        String body = server.requestsTo(MAIN, "/Recharge/SetKYC").get(0).body;
        assertTrue(body, body.contains("PhotoFrontSide=f.png"));
        c.pause().stop().destroy();
    }

    @Test
    public void referralDetailShowsTheRewardsAndOffersTheShareLink() throws Exception {
        // Reward figures with two award tiers and an empty ranking, plus a share-content answer
        // carrying the referral link.
        server.answer(MAIN, "/Account/GetExtReferralInfo", ok("{\"TotalRewardAmount\":900.5,\"AmountByWeek\":12,\"InviteNumByWeek\":4,\"MinAmount\":70,"
                + "\"RewardMultiple\":[1],\"Percent\":\"30%\",\"AwardList\":[{\"UserNum\":5,\"Amount\":50,\"Power\":6},{\"UserNum\":2,\"Amount\":8,\"Power\":1}],"
                + "\"InviteRankList\":[]}"))
                .answer(MAIN, "/Service/AppShareContent", ok("{\"Url\":\"https://app-api.example/r/ABC\"}"));
        ActivityController<com.galritra.activity.silk.referral.ReferralDetailActivity> c =
                Robolectric.buildActivity(com.galritra.activity.silk.referral.ReferralDetailActivity.class).setup();
        com.galritra.activity.silk.referral.ReferralDetailActivity a = c.get();
        TextView distributed = a.findViewById(R.id.tv_silk_rewards_distributed);
        // Waits for both the reward text and the share request, then idles the main looper so
        // updates posted from the answers finish.
        StubServer.waitFor(() -> distributed.getText().length() > 0 && server.requestsTo(MAIN, "/Service/AppShareContent").size() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.silk_rewards_distributed, "900.5"), distributed.getText().toString());
        // MinAmount 70 is expected to appear as "70.0", formatted as a floating value.
        assertEquals(a.getString(R.string.minimum_70_silk_rewards, "70.0"), ((TextView) a.findViewById(R.id.tv_min_rewards)).getText().toString());
        // The invited-count text must hold 5 on its own line, the UserNum of the first award tier.
        assertTrue(((TextView) a.findViewById(R.id.tv_invited_count)).getText().toString().contains("\n5\n"));
        // Although InviteRankList is empty, the ranking adapter must report ten items.
        assertEquals("the ranking is filled up to ten", 10, ((RecyclerView) a.findViewById(R.id.rv_ranking)).getAdapter().getItemCount());
        String tag = com.galritra.activity.silk.referral.ReferralByLinkFragment.class.getSimpleName();
        // executePendingTransactions makes a committed fragment visible to findFragmentByTag at
        // once; the tag is the fragment class's simple name.
        StubServer.waitFor(() -> {   // a tap before the share answer is handled opens nothing
            a.findViewById(R.id.tv_referral_method_2).performClick();
            a.getSupportFragmentManager().executePendingTransactions();
            return a.getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        android.support.v4.app.DialogFragment link = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // The link fragment must show the URL from the share answer.
        assertEquals("https://app-api.example/r/ABC", ((TextView) link.getView().findViewById(R.id.tv_referral_link)).getText().toString());
        a.findViewById(R.id.tv_go_referral_records).performClick();
        assertEquals(ReferralRecordsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    /**
     * Builds the activity through its whole setup and reads the URL its WebView last loaded
     * through the shadow; the layout must contain R.id.MyWebView.
     */
    private static String loaded(Class<? extends android.app.Activity> type, android.content.Intent intent) {
        android.app.Activity a = Robolectric.buildActivity(type, intent).setup().get();
        return shadowOf((android.webkit.WebView) a.findViewById(R.id.MyWebView)).getLastLoadedUrl();
    }

    @Test
    public void theSinglePageWebScreensLoadTheirPages() throws Exception {
        // The help screens load fixed pages on different hosts. The FAQ screen appends a lang
        // parameter, so only the prefix is checked.
        assertEquals("https://api.market.example/Help/Index", loaded(com.galritra.activity.web.HelpActivity.class, new android.content.Intent()));
        assertEquals("https://app-api.example/Help/Index", loaded(com.galritra.activity.web.WebHelpActivity.class, new android.content.Intent()));
        assertTrue(loaded(com.galritra.activity.web.FQAWebActivity.class, new android.content.Intent()).startsWith("https://api.tradehub.example/help/faq?lang="));
        // The news screen loads whatever URL LinkPath carries.
        assertEquals("https://app-api.example/news/9", loaded(com.galritra.activity.web.NewsWebActivity.class,
                new android.content.Intent().putExtra("LinkPath", "https://app-api.example/news/9")));
    }

    @Test
    public void theNewUserPacketShowsItsLinkAndOpensItsQrCode() throws Exception {
        // A packet with id N1 and its share URL.
        server.answer(MAIN, "/RedPackage/GetInviteRedPacket", ok("{\"PacketID\":\"N1\",\"RedPacketUrl\":\"https://app-api.example/np/N1\"}"));
        ActivityController<LuckyPacketShareNewUserActivity> c = Robolectric.buildActivity(LuckyPacketShareNewUserActivity.class).setup();
        LuckyPacketShareNewUserActivity a = c.get();
        TextView url = a.findViewById(R.id.tv_lucky_packet_url);
        StubServer.waitFor(() -> url.getText().length() > 0);
        assertEquals("https://app-api.example/np/N1", url.getText().toString());
        assertTrue(server.requestsTo(MAIN, "/RedPackage/GetInviteRedPacket").get(0).body.contains("UserID=7"));
        // The QR button passes the URL as lucky_packet_url, and the packet button passes the id as
        // packet_id.
        a.findViewById(R.id.btn_generate_qr_code).performClick();
        android.content.Intent qr = shadowOf(a).getNextStartedActivity();
        assertEquals(LuckyPacketQrNewUserActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("https://app-api.example/np/N1", qr.getStringExtra("lucky_packet_url"));
        a.findViewById(R.id.btn_my_new_user_packet).performClick();
        android.content.Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(LuckyPacketNewUserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("N1", info.getStringExtra("packet_id"));
        // The share screen is destroyed before the info screen is built from the very Intent it
        // started, so the info screen gets exactly the extras sent.
        c.pause().stop().destroy();
        server.answer(MAIN, "/RedPackage/GetInviteRedPacketDetail", ok("{\"Unverified\":3,\"Verified\":5,\"VerifiedAmount\":1.5,\"ReceivePacketList\":[]}"));
        LuckyPacketNewUserInfoActivity mine = Robolectric.buildActivity(LuckyPacketNewUserInfoActivity.class, info).setup().get();
        TextView amount = mine.findViewById(R.id.tv_amount);
        // VerifiedAmount 1.5 is shown with four decimals, and the invited count is 8, Unverified 3
        // plus Verified 5.
        StubServer.waitFor(() -> "1.5000".equals(amount.getText().toString()));
        assertEquals(mine.getString(R.string.invited_new_user_count, 8), ((TextView) mine.findViewById(R.id.tv_invited_new_user_count)).getText().toString());
        mine.findViewById(R.id.btn_share_now).performClick();
        assertEquals(LuckyPacketShareNewUserActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void silkBuyRecordsShowAnOrderItsPayAddressAndCancelIt() throws Exception {
        // One unpaid order, U9; the cancel endpoint answers "1".
        server.answer(MAIN, "/Recharge/GetSkcPublishList", ok("[{\"PublishID\":\"U9\",\"CreateTime\":\"2023-04-05 13:30:00\",\"Amount\":550,"
                + "\"DealAmount\":0.5,\"Status\":1,\"StatusName\":\"Unpaid\",\"CoinType\":\"ETH\",\"FinanceAddress\":\"0xabc\"}]"))
                .answer(MAIN, "/Recharge/CancelOrder", ok("1"));
        ActivityController<SilkBuyRecordsActivity> c = Robolectric.buildActivity(SilkBuyRecordsActivity.class).setup();
        SilkBuyRecordsActivity a = c.get();
        // The records list is the RecyclerView inside the pull-to-refresh view.
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        // The record under test sits at row 1.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        View r = row(list, 1);
        // CreateTime is expected to be reformatted as time then month/day: 13:30 and 04/05.
        assertEquals("13:30 04/05", ((TextView) r.findViewById(R.id.item_silk_buy_records_date)).getText().toString());
        // Amounts are shown with four decimals plus a unit: a fixed SILK here, while the pay
        // amount 0.5 takes ETH from CoinType.
        assertEquals("550.0000 SILK", ((TextView) r.findViewById(R.id.item_silk_buy_records_silk_money)).getText().toString());
        assertEquals("Unpaid", ((TextView) r.findViewById(R.id.item_silk_buy_records_state)).getText().toString());
        r.findViewById(R.id.item_silk_buy_records_pay_address).performClick();
        android.content.Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentAddressActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("0.5000 ETH", pay.getStringExtra("money"));
        assertEquals("0xabc", pay.getStringExtra("address"));
        r.findViewById(R.id.item_silk_buy_records_cancel).performClick();
        // The list answer is swapped for a cancelled copy (Status 9) before confirming, so the
        // reload after the cancel gets it.
        server.answer(MAIN, "/Recharge/GetSkcPublishList", ok("[{\"PublishID\":\"U9\",\"CreateTime\":\"2023-04-05 13:30:00\",\"Amount\":550,"
                + "\"DealAmount\":0.5,\"Status\":9,\"StatusName\":\"Cancelled\",\"CoinType\":\"ETH\",\"FinanceAddress\":\"0xabc\"}]"));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The cancel is confirmed through the neutral button of the alert dialog.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        StubServer.waitFor(() -> server.requestsTo(MAIN, "/Recharge/CancelOrder").size() > 0);
        String body = server.requestsTo(MAIN, "/Recharge/CancelOrder").get(0).body;
        assertTrue(body, body.contains("PublishID=U9") && body.contains("UserID=7"));
        // The reloaded, cancelled order loses the buttons its reused row showed.
        StubServer.waitFor(() -> "Cancelled".equals(((TextView) row(list, 1).findViewById(R.id.item_silk_buy_records_state)).getText().toString()));
        View cancelled = row(list, 1);
        // Both action buttons must be GONE on the cancelled row.
        assertEquals(View.GONE, cancelled.findViewById(R.id.item_silk_buy_records_cancel).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.item_silk_buy_records_pay_address).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void aWithdrawalTakesTheWholeBalanceAndIsSentOnlyWhenTheFormIsFull() throws Exception {
        // A balance of 12.5 and an empty success answer for the withdrawal.
        server.answer(MAIN, "/Account/getSilkUserInfo", ok("{\"TotalSilk\":12.5}"))
                .answer(MAIN, "/Recharge/Withdraw", ok("{}"));
        ActivityController<WithdrawalActivity> c = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        WithdrawalActivity a = c.get();
        TextView total = a.findViewById(R.id.tv_total_silk_amount);
        StubServer.waitFor(() -> total.getText().toString().contains("12.5000"));
        assertTrue("an empty form keeps withdraw off", !a.findViewById(R.id.btn_withdraw).isEnabled());
        // The max link fills the amount with the whole balance, formatted to four decimals as
        // "12.5000".
        a.findViewById(R.id.tv_user_max).performClick();
        assertEquals("12.5000", ((TextView) a.findViewById(R.id.et_withdrawal_amount)).getText().toString());
        ((TextView) a.findViewById(R.id.et_erc20_address)).setText("0xdef");
        // An address without a verification code still keeps withdraw disabled.
        assertTrue("no code keeps withdraw off", !a.findViewById(R.id.btn_withdraw).isEnabled());
        ((TextView) a.findViewById(R.id.et_verification_code)).setText("4321");
        assertTrue(a.findViewById(R.id.btn_withdraw).isEnabled());
        a.findViewById(R.id.btn_withdraw).performClick();
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, "/Recharge/Withdraw").get(0).body;
        // The amount goes out as the same four-decimal string, with the fixed coin type SILK and
        // the entered code.
        assertTrue(body, body.contains("WithdrawalAddress=0xdef") && body.contains("WithdrawalAmount=12.5000")
                && body.contains("CoinType=SILK") && body.contains("ValidCode=4321"));
        assertEquals(a.getString(R.string.success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    @Test
    public void silkNewsListsTheArticlesAndOpensOneAsAWebPage() throws Exception {
        // The abstract holds HTML markup; the row is expected to show its text without the tags.
        server.answer(MAIN, "/Recharge/GetArticleList", ok("[{\"IdNvarchar\":\"A5\",\"TitleNvarchar\":\"Silk up\",\"AbstractNvarchar\":\"<b>More</b> silk\","
                + "\"PublishTimeDatetime\":\"2023-05-01\",\"TagNvarchar\":\"market\"}]"));
        ActivityController<SilkNewsActivity> c = Robolectric.buildActivity(SilkNewsActivity.class).setup();
        SilkNewsActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        View r = row(list, 0);
        assertEquals("Silk up", ((TextView) r.findViewById(R.id.tv_silk_news_title)).getText().toString());
        assertEquals("More silk", ((TextView) r.findViewById(R.id.tv_silk_news_content)).getText().toString());
        assertEquals("market", ((TextView) r.findViewById(R.id.tv_silk_news_tag)).getText().toString());
        // Tapping the row opens the get-URL web screen. Its url holds a cn or en language segment
        // and the article id A5.
        r.findViewById(R.id.ll_silk_news).performClick();
        android.content.Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(com.galritra.activity.web.ShowByGetUrlAndNameActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url"), open.getStringExtra("url").matches("https://news\\.example/(cn|en)/mobile/newarticledetailh5/A5"));
        c.pause().stop().destroy();
    }
}
