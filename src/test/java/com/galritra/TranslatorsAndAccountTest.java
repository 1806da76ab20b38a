/*
 * Exercises the translator and account screens under Robolectric, each against a stub server that
 * answers the one path the screen calls. Two tests feed the translator chooser a list, with and
 * without a recommended translator: submitting opens a chat with the recommended uid and writes
 * the forwarded message to the local table, and without a recommendation the groups are still
 * listed. Another hands a translation request to the accept screen and checks the notice it posts
 * back. The account tests check the forgot-password page's URL, and that a password change refuses
 * a short new password before sending old and new passwords and saving the new one.
 */
package com.galritra;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.da.lon.wang.xlg.activity.OrderActivityTest;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.db.MessageTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.NotifiyVo;
import com.galritra.global.GalriTraCommon;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Translators (asking one, a translator's answer to a request) and the account's password screens. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorsAndAccountTest {
    /**
     * JUnit creates a fresh instance, and so a fresh SignedInChat rule, for every test method.
     */
    @Rule
    public final SignedInChat chat = new SignedInChat();

    @Test
    public void aMessageIsForwardedToTheChosenTranslator() throws Exception {
        // Reply with a recommended translator (uid 21, real name Rita R) and one group, English,
        // holding a single translator (uid 22).
        StubServer server = StubServer.start().answer("main.market.example", "/Service/GetTranslatorList",
                "{\"data\":{\"recomtran\":{\"uid\":\"21\",\"UserName\":\"rita\",\"realname\":\"Rita R\"},"
                        + "\"grouplist\":[{\"groupid\":1,\"groupname\":\"English\"}],\"tranlist\":[{\"uid\":\"22\",\"UserName\":\"eve\",\"groupid\":1}]}}");
        SignedInChat.start();
        MessageInfo message = new MessageInfo();
        // A type-3 message with content is passed in, and isCreatRoom false sends the submit on to
        // ChatMainActivity, as checked below.
        message.setType(3);
        message.setContent("Where is hall 5?");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTranslatorActivity.class)
                .putExtra("MessageInfo", message).putExtra("isCreatRoom", false);
        ChooseTranslatorActivity choose = Robolectric.buildActivity(ChooseTranslatorActivity.class, intent).setup().get();
        assertEquals(1, OrderActivityTest.notExported("com.galritra.galritra_create_muc_success_action"));
        // The list fills asynchronously; a group count of 1 means the English group from the reply
        // has been bound.
        StubServer.waitFor(() -> choose.listView.getExpandableListAdapter().getGroupCount() == 1);
        // Position 0 of the flat adapter is the header row, and its text shows the realname field
        // rather than the UserName.
        TextView recommended = choose.listView.getAdapter().getView(0, null, choose.listView)
                .findViewById(R.id.activity_choose_tranlator_header_text_1);
        assertEquals("Rita R", recommended.getText().toString());

        // Nothing is tapped first, so submit goes to the recommended translator: the chat opens
        // for uid 21, not for eve.
        choose.findViewById(R.id.choose_translator_submit_btn).performClick();
        Intent chat = shadowOf(choose).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("21", ((Login) chat.getSerializableExtra("data")).uid);
        List<String> sent = new ArrayList<>();
        // The local message table is read for uid 21 to prove the forwarded message was stored
        // under that conversation.
        for (MessageInfo m : new MessageTable(FriendsTest.db()).query("21", 0, 0)) {
            sent.add(m.getContent());
        }
        // The collected contents serve as the failure message, so a miss shows what was actually
        // stored.
        assertTrue(sent.toString(), sent.contains("Where is hall 5?"));
        // The translator-list request must carry a UserID field in its body.
        assertTrue(server.requestsTo("main.market.example", "/Service/GetTranslatorList").get(0).body.contains("UserID="));
    }

    @Test
    public void theTranslatorsAreListedWhenNoneIsRecommended() throws Exception {
        // The recomtran key is absent here, so the chooser has no header translator to show.
        StubServer.start().answer("main.market.example", "/Service/GetTranslatorList",
                "{\"data\":{\"grouplist\":[{\"groupid\":1,\"groupname\":\"English\"}],"
                        + "\"tranlist\":[{\"uid\":\"22\",\"UserName\":\"eve\",\"groupid\":1}]}}");
        SignedInChat.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTranslatorActivity.class)
                .putExtra("isCreatRoom", false);
        ChooseTranslatorActivity choose = Robolectric.buildActivity(ChooseTranslatorActivity.class, intent).setup().get();
        StubServer.waitFor(() -> choose.listView.getExpandableListAdapter().getGroupCount() == 1);
        // eve is the only child of the single group, so both the group and its child come from
        // tranlist and grouplist alone.
        assertEquals(1, choose.listView.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aTranslatorAcceptsARequest() throws Exception {
        // The notice path answers state code 0, so the accept request succeeds.
        StubServer server = StubServer.start().answer("main.market.example", "/DinoDirect/snotice/Index", "{\"state\":{\"code\":0}}");
        SignedInChat.start();
        NotifiyVo request = new NotifiyVo();
        // A type-93 request whose user is ivy (uid 30) and whose content is ann.
        request.setType(93);
        request.setContent("ann");
        request.setUser(SignedInChat.user("30", "ivy"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslatorAcceptActivity.class)
                .putExtra("translator_receve_quest", request);
        TranslatorAcceptActivity accept = Robolectric.buildActivity(TranslatorAcceptActivity.class, intent).setup().get();
        // The requester's name comes from the request's user, while its content, ann, fills the
        // chat_with_who string.
        assertEquals("ivy", ((TextView) accept.findViewById(R.id.trans_accept_username)).getText().toString());
        assertEquals(accept.getString(R.string.chat_with_who, "ann"), ((TextView) accept.findViewById(R.id.trans_accept_text_2)).getText().toString());

        accept.findViewById(R.id.trans_accept_submit).performClick();
        // Accepting sends a notice and the screen finishes once the reply arrives, so the test
        // polls isFinishing.
        StubServer.waitFor(accept::isFinishing);
        String body = server.requestsTo("main.market.example", "/DinoDirect/snotice/Index").get(0).body;
        // The notice goes from uid 7 to requester 30 with type 92; only this prefix is checked,
        // not the fields after it.
        assertTrue(body, body.startsWith("action=customsendnotice&uid=7&touid=30&type=92&"));
        accept.finish();
    }

    @Test
    public void theForgotPasswordPageLoads() {
        ForgotPasswordWebViewActivity page = Robolectric.buildActivity(ForgotPasswordWebViewActivity.class).setup().get();
        // Robolectric's WebView shadow records the last loaded URL, so no stub server is needed
        // for this page.
        assertEquals("https://www.portal.example/User/ForgotPassword",
                shadowOf((WebView) page.findViewById(R.id.MyWebView)).getLastLoadedUrl());
    }

    @Test
    public void changesThePasswordButRefusesAShortOne() throws Exception {
        StubServer server = StubServer.start().answer("main.market.example", "/Account/EditUserInfo", "{\"state\":{\"code\":0}}");
        Login login = SignedInChat.user("7", "tom");
        login.password = "secret1";
        // A login with password secret1 is saved before the screen is built, so it is in place
        // when the screen starts.
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        NewChangePassActivity page = Robolectric.buildActivity(NewChangePassActivity.class).setup().get();
        EditText old = page.findViewById(R.id.old_pass_edit);
        EditText fresh = page.findViewById(R.id.new_pass_edit);
        EditText again = page.findViewById(R.id.new_pass_ok_edit);

        old.setText("secret1");
        // A three-character new password is refused with the chang_pass_hint toast and sends
        // nothing.
        fresh.setText("abc");
        again.setText("abc");
        page.findViewById(R.id.confirmbtn).performClick();
        assertEquals(page.getString(R.string.chang_pass_hint), ShadowToast.getTextOfLatestToast());

        fresh.setText("secret22");
        again.setText("secret22");
        page.findViewById(R.id.confirmbtn).performClick();
        // The accepted change finishes the screen once the server replies.
        StubServer.waitFor(page::isFinishing);
        // Exactly one request in total proves the short password never reached the server.
        assertEquals(1, server.requestsTo("main.market.example", "/Account/EditUserInfo").size());
        // Content is the old and new passwords joined by a URL-encoded bar (%7C): secret1, then
        // secret22.
        assertTrue(server.requestsTo("main.market.example", "/Account/EditUserInfo").get(0).body.endsWith("&EType=2&Content=secret1%7Csecret22"));
        // The stored login is updated with the new password after success.
        assertEquals("secret22", GalriTraCommon.getLoginResult(page).password);
    }
}
