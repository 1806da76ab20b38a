/*
 * Walks the store-join flow from store type to form to status screen, then the points screens:
 * invitation, certification score, gifting to a friend and the points home. It also covers a vote
 * draft and the FBO and operation-on-behalf pages. Each test signs in, registers the server
 * replies it needs, builds one activity and reads the Intent it starts or the result it posts.
 * Results from picker screens are fed back through receiveResult rather than by running the
 * picker. Refused input is shown by the latest toast together with the absence of any request.
 */
package com.galritra.activity.join;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.galritra.ContactsNewTab;
import com.galritra.activity.cominfo.CertificationADActivity;
import com.galritra.activity.integral.IntegralFairylandActivity;
import com.galritra.activity.integral.IntegralIdentificationComActivity;
import com.galritra.activity.integral.IntegralInviteFriendActivity;
import com.galritra.activity.integral.IntegralPresentFriendActivity;
import com.galritra.activity.vote.VoteActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.ChooseHall;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.entity.fbo.FBOServiceInfo;
import com.galritra.hall.ApplyOperationBehalfActivity;
import com.galritra.hall.FBOActivity;
import com.galritra.hall.FBOServiceInfoActivity;
import com.galritra.hall.OperationBehalfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The store-joining steps, the invitation for points, a new vote and the FBO page. */
@RunWith(RobolectricTestRunner.class)
public class JoinAndPointsTest {

    /**
     * Builds the hall that the join screens pass along: id 77 with hall type 2, matching the
     * ShopType the personal path uses.
     */
    private static ChooseHall hall() {
        ChooseHall hall = new ChooseHall();
        hall.HallID = 77;
        hall.HallName = "Lagos Fair";
        hall.HallType = 2;
        return hall;
    }

    @Test
    public void storeTypePersonalOpensTheFormForTypeTwoWithTheHall() {
        CampaignsTests.signIn();
        ChooseStoreTypeActivity a = Robolectric.buildActivity(ChooseStoreTypeActivity.class,
                new Intent().putExtra("chooseHall", hall())).setup().get();
        // choose_store_voc is the personal option; it forwards ShopType "2" together with the same
        // hall and closes the type screen.
        a.findViewById(R.id.choose_store_voc).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseStoreFillActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("ShopType"));
        assertEquals(77L, ((ChooseHall) next.getSerializableExtra("chooseHall")).HallID);
        assertTrue(a.isFinishing());
    }

    @Test
    public void personalJoinFormRefusesAShortPhoneThenPostsTheApplication() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/HallAbout/ApplicationTojoin", CampaignsTests.ok("null"));
        CampaignsTests.signIn();
        // The form needs both extras: the hall name is shown at the top and the hall id goes out
        // as JoinID.
        ChooseStoreFillActivity a = Robolectric.buildActivity(ChooseStoreFillActivity.class,
                new Intent().putExtra("ShopType", "2").putExtra("chooseHall", hall())).setup().get();
        assertEquals("Lagos Fair", ((TextView) a.findViewById(R.id.choose_store_comname)).getText().toString());
        ((EditText) a.findViewById(R.id.choose_store_fill_people)).setText("Ada");
        ((EditText) a.findViewById(R.id.choose_store_fill_phone)).setText("123");
        ((EditText) a.findViewById(R.id.choose_store_fill_email)).setText("ada@mail.ng");
        // A three-digit phone is refused before any request is made, and the toast reuses the
        // chang_pass_hint string.
        a.findViewById(R.id.choose_store_fill_btn).performClick();
        assertEquals(a.getString(R.string.chang_pass_hint), ShadowToast.getTextOfLatestToast());
        // An empty request list shows that the phone check runs before the post, not on a server
        // answer.
        assertTrue(server.requestsTo(MAIN, "/HallAbout/ApplicationTojoin").isEmpty());

        ((EditText) a.findViewById(R.id.choose_store_fill_phone)).setText("5551234");
        a.findViewById(R.id.choose_store_fill_btn).performClick();
        StubServer.waitFor(() -> a.isFinishing());
        String body = server.requestsTo(MAIN, "/HallAbout/ApplicationTojoin").get(0).body;
        // Mobiel is the field name as sent; JoinID carries the id 77 from hall(), and the phone
        // goes out as typed.
        assertTrue(body, body.contains("UserID=7") && body.contains("ShopType=2") && body.contains("JoinID=77")
                && body.contains("Mobiel=5551234"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseStoreStateActivity.class.getName(), next.getComponent().getClassName());
        // The status screen gets the type under the lower-case key shopType, unlike the ShopType
        // extra of the form.
        assertEquals("2", next.getStringExtra("shopType"));
    }

    @Test
    public void joinStateMarksTheStoredLoginAsApplied() {
        CampaignsTests.signIn();
        ChooseStoreStateActivity a = Robolectric.buildActivity(ChooseStoreStateActivity.class,
                new Intent().putExtra("shopType", "2")).setup().get();
        // HallType is read before any click, so the status screen sets the stored login's HallType
        // to 5 as soon as it is created.
        assertEquals(5, GalriTraCommon.getLoginResult(a).HallType);
        a.findViewById(R.id.choose_store_state_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void inviteShowsThePointsAndTheUserIdAsCode() {
        CampaignsTests.signIn();
        IntegralInviteFriendActivity a = Robolectric.buildActivity(IntegralInviteFriendActivity.class,
                new Intent().putExtra("Integral", "40")).setup().get();
        assertEquals("40", ((TextView) a.findViewById(R.id.int_invfri_jf)).getText().toString());
        // The invitation code shown is the signed-in user's id, 7.
        assertEquals("7", ((TextView) a.findViewById(R.id.int_invfri_yqm)).getText().toString());
    }

    @Test
    public void voteWithAOneLetterThemeIsRefusedUnsent() throws Exception {
        StubServer server = StubServer.start();
        CampaignsTests.signIn();
        // The vote is drafted for the room named in roomName; a one-letter theme must be refused
        // before anything is sent.
        VoteActivity a = Robolectric.buildActivity(VoteActivity.class, new Intent().putExtra("roomName", "room-21")).setup().get();
        ((EditText) a.findViewById(R.id.vote_theme_text)).setText("L");
        a.findViewById(R.id.nav_header_right_btn).performClick();
        assertEquals(a.getString(R.string.vote_title_hint), ShadowToast.getTextOfLatestToast());
        // Every recorded request to the main host is checked, not just one path, so no vote call
        // of any name may have gone out.
        assertTrue(server.requests.stream().noneMatch(r -> MAIN.equals(r.host)));
    }

    @Test
    public void fboShowsTheTipForTheUserAndOpensTheEstimate() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/FBOAbout/GetFBOBillinfo",
                CampaignsTests.ok("{\"Url\":\"https://web.market.example/fbo/7\",\"IsDisplay\":true}"));
        // The login is built by hand instead of through signIn, so it can carry a user name for
        // the tip and Countryusertype 1.
        Login login = new Login();
        login.userID = "7";
        login.userName = "Ada";
        login.Countryusertype = 1;
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        FBOActivity a = Robolectric.buildActivity(FBOActivity.class).setup().get();
        // IsDisplay true in the reply shows the tip panel; waiting on it also means the reply has
        // been handled before the other views are read.
        StubServer.waitFor(() -> a.findViewById(R.id.ll_fbo_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_view_my_delivery).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.tv_fbo_tip)).getText().toString().contains("Ada"));
        assertTrue(server.requestsTo(MAIN, "/FBOAbout/GetFBOBillinfo").get(0).body.contains("UserID=7"));
        a.findViewById(R.id.btn_estimate_fbo).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowByGetUrlAndNameActivity.class.getName(), next.getComponent().getClassName());
        // The estimate button opens the web screen with the Url from the reply under the url
        // extra.
        assertEquals("https://web.market.example/fbo/7", next.getStringExtra("url"));
    }

    @Test
    public void certificationShowsTheScoreAndOpensTheAdPage() throws Exception {
        // GetMyScore answers with a bare number, which lands in int_invfri_jf, the same id the
        // invitation screen uses for points.
        StubServer server = StubServer.start().answer(MAIN, "/Service/GetMyScore", CampaignsTests.ok("120"));
        CampaignsTests.signIn();
        IntegralIdentificationComActivity a = Robolectric.buildActivity(IntegralIdentificationComActivity.class).setup().get();
        TextView score = a.findViewById(R.id.int_invfri_jf);
        StubServer.waitFor(() -> "120".equals(score.getText().toString()));
        assertTrue(server.requestsTo(MAIN, "/Service/GetMyScore").get(0).body.contains("UserID=7"));
        a.findViewById(R.id.int_cer_btn).performClick();
        assertEquals(CertificationADActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void givingPointsToAChosenFriendPostsTheGiftAndLowersTheBalance() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/Service/DonationIntegral", "{\"state\":{\"code\":0}}");
        CampaignsTests.signIn();
        IntegralPresentFriendActivity a = Robolectric.buildActivity(IntegralPresentFriendActivity.class,
                new Intent().putExtra("count", 100)).setup().get();
        a.findViewById(R.id.integral_choose_friend_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactsNewTab.class.getName(), pick.getComponent().getClassName());
        // The contact picker is opened with type 5; its result is faked below with a Login whose
        // id is 9.
        assertEquals(5, pick.getIntExtra("type", 0));
        Login friend = new Login();
        friend.userID = "9";
        friend.userName = "Bo";
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("user", friend));
        assertEquals("Bo", ((TextView) a.findViewById(R.id.integral_friend_text)).getText().toString());
        ((EditText) a.findViewById(R.id.integral_count_edit)).setText("30");
        a.findViewById(R.id.integral_friend_submit).performClick();
        // Submitting first opens a confirmation dialog; only its done button sends
        // DonationIntegral.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.done).performClick();
        TextView balance = a.findViewById(R.id.integral_friend_amount);
        // The balance drops by the amount given: 100 - 30 = 70.
        StubServer.waitFor(() -> "70".equals(balance.getText().toString()));
        String body = server.requestsTo(MAIN, "/Service/DonationIntegral").get(0).body;
        assertTrue(body, body.contains("UserID=7") && body.contains("FriendUserID=9") && body.contains("Num=30"));
    }

    @Test
    public void aClearedCountNeitherStepsNorBreaksTheFriendPickOrTheGift() throws Exception {
        StubServer server = StubServer.start();
        CampaignsTests.signIn();
        IntegralPresentFriendActivity a = Robolectric.buildActivity(IntegralPresentFriendActivity.class,
                new Intent().putExtra("count", 100)).setup().get();
        EditText count = a.findViewById(R.id.integral_count_edit);
        count.setText("");
        // Add and reduce on an empty count must neither throw nor fill the field, so it stays
        // empty.
        a.findViewById(R.id.integral_add).performClick();
        a.findViewById(R.id.integral_reduce).performClick();
        assertEquals("", count.getText().toString());
        a.findViewById(R.id.integral_choose_friend_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        Login friend = new Login();
        friend.userID = "9";
        friend.userName = "Bo";
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("user", friend));
        assertEquals("Bo", ((TextView) a.findViewById(R.id.integral_friend_text)).getText().toString());
        a.findViewById(R.id.integral_friend_submit).performClick();
        // With no count the gift is never posted and the balance stays at 100.
        assertTrue(server.requestsTo(MAIN, "/Service/DonationIntegral").isEmpty());
        assertEquals("100", ((TextView) a.findViewById(R.id.integral_friend_amount)).getText().toString());
    }

    @Test
    public void pointsHomeShowsTheTotalClosesCertificationAndHandsTheTotalToTheGift() throws Exception {
        StubServer.start().answer(MAIN, "/Service/GetIntegra",
                CampaignsTests.ok("{\"total\":40,\"IsCompleteData\":0,\"IsVip\":1}"));
        CampaignsTests.signIn();
        IntegralFairylandActivity a = Robolectric.buildActivity(IntegralFairylandActivity.class).setup().get();
        TextView total = a.findViewById(R.id.integral_singin_jf);
        StubServer.waitFor(() -> "40".equals(total.getText().toString()));
        assertTrue("VIP certified is closed", !a.findViewById(R.id.integral_certification_im).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.integral_certification_off).getVisibility());
        assertTrue(a.findViewById(R.id.integral_perfmation_im).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.integral_perfmation_off).getVisibility());
        a.findViewById(R.id.integral_examplesof_im).performClick();
        Intent gift = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralPresentFriendActivity.class.getName(), gift.getComponent().getClassName());
        // Unlike the invitation, which gets a string, the gift screen receives the total as the
        // int extra count: 40.
        assertEquals(40, gift.getIntExtra("count", 0));
    }

    @Test
    public void operationBehalfNeedsServicesAndADemandThenPostsTheApplication() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/FBOAbout/SaveApplicationFBO", CampaignsTests.ok("null"));
        CampaignsTests.signIn();
        ApplyOperationBehalfActivity a = Robolectric.buildActivity(ApplyOperationBehalfActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_your_demand)).setText("short");
        // Services are checked first: with a demand typed but no service picked, the service toast
        // shows.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(a.getString(R.string.please_select_service_content), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_service_content).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(FBOServiceInfoActivity.class.getName(), pick.getComponent().getClassName());
        java.util.ArrayList<FBOServiceInfo> services = new java.util.ArrayList<>();
        for (long id : new long[]{3, 7}) {
            FBOServiceInfo s = new FBOServiceInfo();
            s.id = id;
            s.name = id == 3 ? "Photos" : "Listing";
            services.add(s);
        }
        // The service picker's result is a serializable ArrayList of FBOServiceInfo under
        // fbo_service_info.
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("fbo_service_info", services));
        // Service names are joined with a bare comma in the order they were picked.
        assertEquals("Photos,Listing", ((TextView) a.findViewById(R.id.tv_service_content)).getText().toString());
        a.findViewById(R.id.btn_submit).performClick();
        // The five-letter demand typed earlier is refused while the longer text below passes, so
        // the demand check depends on length, not just on being non-empty.
        assertEquals(a.getString(R.string.please_describe_your_demand), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo(MAIN, "/FBOAbout/SaveApplicationFBO").isEmpty());

        ((EditText) a.findViewById(R.id.et_your_demand)).setText("List my shoes in Lagos");
        a.findViewById(R.id.btn_submit).performClick();
        StubServer.waitFor(() -> a.isFinishing());
        String body = server.requestsTo(MAIN, "/FBOAbout/SaveApplicationFBO").get(0).body;
        // The ids 3 and 7 are joined by a comma, which form encoding sends as %2C.
        assertTrue(body, body.contains("UserID=7") && body.contains("ServiceIDs=3%2C7"));
        // Only the end of the class name is checked, so the success screen's package is not
        // asserted.
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("CommitSuccessActivity"));
    }

    @Test
    public void operationBehalfShowsTheUsersManagerInsteadOfTheApplication() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/FBOAbout/GetFBOGenerationOperationInfo", CampaignsTests.ok(
                "{\"IsHaveManager\":true,\"FBOManager\":{\"UserName\":\"Chi\",\"Mobiel\":\"5550101\",\"Email\":\"\"}}"));
        CampaignsTests.signIn();
        OperationBehalfActivity a = Robolectric.buildActivity(OperationBehalfActivity.class).setup().get();
        StubServer.waitFor(() -> a.findViewById(R.id.ll_personal_manager).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_apply_operation_behalf).getVisibility());
        assertEquals("Chi", ((TextView) a.findViewById(R.id.tv_manager_name)).getText().toString());
        assertEquals(a.getString(R.string.tel_colon) + "5550101", ((TextView) a.findViewById(R.id.tv_manager_tel)).getText().toString());
        // An empty Email leaves only the label text, with nothing appended after it.
        assertEquals(a.getString(R.string.user_emali), ((TextView) a.findViewById(R.id.tv_manager_email)).getText().toString());
        assertTrue(server.requestsTo(MAIN, "/FBOAbout/GetFBOGenerationOperationInfo").get(0).body.contains("UserID=7"));
    }
}
