/*
 * Pushes headline messages through LocalChatServer to the signed-in user 7 and checks how each
 * notice type is handled. A request from a stranger is stored, notified and listed in
 * NewFriendActivity. Types 106 and 107 start the receipt and order payment screens. A request from
 * an existing friend is dropped, while a removal is stored without a notification and resets the
 * friend's group. push gives every notice a rising time, which the tests use to find their own
 * rows among whatever else the tables hold.
 */
package com.galritra.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.da.lon.wang.xlg.activity.acceptpayment.ReceiveSuccessActivity;
import com.galritra.NewFriendActivity;
import com.galritra.activity.order.OrderPaySuccessActivity;
import com.galritra.R;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.NotifiyVo;
import com.galritra.service.SignedInChat;
import com.galritra.service.XmppManager;
import com.xmpp.push.sns.LocalChatServer;
import com.xmpp.push.sns.packet.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System notices that the chat server pushes to the signed-in user: stored, notified, acted on by type. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotifiyTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /** Each notice gets a time of its own. */
    private static long time = System.currentTimeMillis();

    /** The chat server pushes a notice of the type from the sender (none when null) to user 7; returns its time. */
    static long push(int type, String senderUid) {
        Message m = new Message("7@" + XmppManager.XMPP_SERVICE, Message.Type.headline);
        // With type 2, sender "61" and time 1001, the body reads
        // {"type":2,"content":"","time":1001,"sent":{"uid":"61","UserName":"u61"}}. With a null
        // sender, the sent object is left out.
        m.setBody("{\"type\":" + type + ",\"content\":\"\",\"time\":" + (++time)
                + (senderUid == null ? "" : ",\"sent\":{\"uid\":\"" + senderUid + "\",\"UserName\":\"u" + senderUid + "\"}") + "}");
        LocalChatServer.get().deliver(m, null);
        return time;
    }

    static boolean has(List<NotifiyVo> rows, long time) {
        // A null list counts as no match instead of throwing.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.get(i).getTime() == time) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFriendRequestIsStoredNotifiedAndListedInNewFriends() throws Exception {
        StubServer.start();
        SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        long sent = push(2, "61");
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        StubServer.waitFor(() -> shadowOf(nm).size() == 1);

        // The notice is found under SystemNotifiy.NOTION_ID, and its content intent must open
        // NewFriendActivity.
        Notification shown = shadowOf(nm).getNotification(SystemNotifiy.NOTION_ID);
        assertEquals(app.getString(R.string.apply_friend), shadowOf(shown).getContentText().toString());
        assertEquals(NewFriendActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        assertEquals(-999, new UserTable(db).query("61").groupId);   // stored, not yet a friend

        NewFriendActivity page = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListAdapter rows = ((ListView) page.findViewById(R.id.notify_list)).getAdapter();
        boolean listed = false;
        // The row is matched by its unique time and sender 61, not by position, since other rows
        // may be listed too.
        for (int i = 0; i < rows.getCount(); i++) {
            NotifiyVo row = (NotifiyVo) rows.getItem(i);
            listed |= row.getTime() == sent && "61".equals(row.getUserId());
        }
        assertTrue(listed);
        page.finish();
    }

    @Test
    public void paymentNoticesOpenTheReceiptAndTheOrdersPaymentResult() throws Exception {
        StubServer.start();
        SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        // Type 106 with a sender starts ReceiveSuccessActivity, which the application shadow
        // records.
        push(106, "63");
        StubServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ReceiveSuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Message m = new Message("7@" + XmppManager.XMPP_SERVICE, Message.Type.headline);
        // For 107 the content is itself JSON escaped twice in Java. It decodes to
        // {"result":0,"orderID":"o5"}, and orderID must come out as the orderId extra.
        m.setBody("{\"type\":107,\"content\":\"{\\\"result\\\":0,\\\"orderID\\\":\\\"o5\\\"}\",\"time\":" + (++time) + "}");
        LocalChatServer.get().deliver(m, null);
        StubServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o5", next.getStringExtra("orderId"));
    }

    @Test
    public void aFriendsRequestIsDroppedAndARemovalIsStoredWithoutAnAlert() throws Exception {
        StubServer.start();
        SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        Login friend = SignedInChat.user("62", "u62");
        friend.isFriend = 1;
        friend.groupId = 3;
        // Friend 62 is stored with isFriend 1 in group 3, the state the removal must undo.
        new UserTable(db).insert(friend, 3);

        AtomicBoolean told = new AtomicBoolean();
        // Registered before any push. Its action is what the type 103 notice broadcasts, so
        // hearing it means all three notices have been handled.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.set(true);
            }
        }, new IntentFilter("traNEW_TRENDS_safdsacxfvxAGE"), Context.RECEIVER_NOT_EXPORTED);

        long request = push(2, "62");
        long removal = push(6, "62");
        push(103, null);   // handled after the two above: it only tells the trends screens
        StubServer.waitFor(told::get);

        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Neither the friend's request nor the removal may raise a notification.
        assertEquals(0, shadowOf(nm).size());
        // The request from an existing friend is not stored among friend notices. The removal is
        // stored under type 6, and the friend's group becomes -999.
        assertTrue(!has(new NotifyTable(db).queryFriendNotify(), request));
        assertTrue(has(new NotifyTable(db).query(6), removal));
        assertEquals(-999, new UserTable(db).query("62").groupId);
    }
}
