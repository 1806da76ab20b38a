/*
 * Drives ForWardMsgActivity under Robolectric against a StubServer whose contact list holds two
 * friends, zed (21) and amy (22). Each test starts the server, then calls SignedInChat.start(),
 * then builds the activity with a MessageInfo extra, and only then reads the list. The list fills
 * after the server answers, so the tests poll with position() until the uids appear before they
 * tap anything. One test picks Amy, confirms in the dialog and counts Amy's rows in MessageTable.
 * The other test taps Zed twice and checks that both the pick and the header confirm button turn
 * on and then off again.
 */
package com.galritra;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a friend of the contact lists picks that friend: the contacts open the friend, a message is forwarded to the friend tapped, a second tap unpicks. */
@RunWith(RobolectricTestRunner.class)
public class ContactTapsTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * One team, id 3, named Friends, with two users whose uid strings "21" and "22" are what
     * position() and the tests look up.
     */
    private static final String USERS = "{\"state\":{\"code\":0},\"data\":[{\"id\":3,\"teamName\":\"Friends\",\"userList\":["
            + "{\"uid\":\"21\",\"UserID\":\"21\",\"UserName\":\"zed\",\"showname\":\"Zed\"},"
            + "{\"uid\":\"22\",\"UserID\":\"22\",\"UserName\":\"amy\",\"showname\":\"Amy\"}]}]}";

    /** The stand-in server answering the contact list: zed (21) and amy (22). */
    static StubServer friends() throws Exception {
        // Two answers are registered: the user index path returns the contact list, and the bare
        // API path returns success with an empty data array.
        return StubServer.start().answer("chat.market.example", "/Chart-api/User/Index", USERS)
                .answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":0},\"data\":[]}");
    }

    /**
     * Scans the adapter from the top and returns the first position whose item is a Login with
     * this uid, or -1 if no such row exists yet, so it can be polled until the list is filled.
     */
    static int position(ListView list, String uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The instanceof check skips any item that is not a Login, so a non-contact row never
            // causes a ClassCastException.
            if (list.getAdapter().getItem(i) instanceof Login && uid.equals(((Login) list.getAdapter().getItem(i)).uid)) {
                return i;
            }
        }
        return -1;
    }

    private static List<MessageInfo> withAmy() {
        // Opens a fresh writable handle on every call, so a waitFor that polls this method sees
        // rows written in the meantime.
        List<MessageInfo> rows = new MessageTable(DBHelper.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase()).query("22", 0, 0);
        // A null result becomes an empty list, so callers can always take size() or subList().
        return rows == null ? java.util.Collections.<MessageInfo>emptyList() : rows;
    }

    @Test
    public void aMessageIsForwardedToTheFriendPicked() throws Exception {
        friends();
        SignedInChat.start();
        MessageInfo info = new MessageInfo();
        info.fromId = "9";
        info.toId = "7";
        info.type = 3;
        info.content = "see you at noon";
        // The content set above is the text that both new rows for Amy must carry at the end of
        // the test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForWardMsgActivity.class).putExtra("MessageInfo", info);
        ForWardMsgActivity forward = Robolectric.buildActivity(ForWardMsgActivity.class, intent).setup().get();
        ListView list = forward.findViewById(android.R.id.list);
        // Both friends are awaited because the adapter is filled asynchronously; tapping earlier
        // would give position -1.
        StubServer.waitFor(() -> position(list, "22") >= 0 && position(list, "21") >= 0);
        // The baseline lets the wait below count only the rows that this forward adds, whatever
        // earlier tests stored for uid 22.
        int before = withAmy().size();

        int amy = position(list, "22");
        // The tap picks Amy; the header's right button then opens a confirm dialog, and that
        // dialog's right button sends the message.
        list.performItemClick(list.getAdapter().getView(amy, null, list), amy, amy);
        forward.findViewById(R.id.nav_header_right_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.forward_dialog_btn_right).performClick();

        // Confirming closes the forward screen at once, before the stored rows are checked.
        assertTrue(forward.isFinishing());
        StubServer.waitFor(() -> withAmy().size() == before + 2);   // sent, and Amy's echoed answer
        // The first two rows of the query result are the ones checked, and each must hold the
        // forwarded text.
        for (MessageInfo m : withAmy().subList(0, 2)) {
            assertEquals("see you at noon", m.content);
        }
    }

    @Test
    public void aFriendTappedAgainIsUnpickedAndTheConfirmHides() throws Exception {
        friends();
        SignedInChat.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForWardMsgActivity.class).putExtra("MessageInfo", new MessageInfo());
        ForWardMsgActivity forward = Robolectric.buildActivity(ForWardMsgActivity.class, intent).setup().get();
        ListView list = forward.findViewById(android.R.id.list);
        StubServer.waitFor(() -> position(list, "21") >= 0);
        int zed = position(list, "21");
        View confirm = forward.findViewById(R.id.nav_header_right_btn);
        // The first tap shows the header confirm button and sets isShow on Zed's Login; the second
        // tap clears isShow and hides the button as INVISIBLE rather than GONE.
        list.performItemClick(list.getAdapter().getView(zed, null, list), zed, zed);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertTrue(((Login) list.getAdapter().getItem(zed)).isShow);
        list.performItemClick(list.getAdapter().getView(zed, null, list), zed, zed);
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        assertFalse(((Login) list.getAdapter().getItem(zed)).isShow);
        // Nothing is sent in this test, so the activity is finished explicitly.
        forward.finish();
    }
}
