/*
 * Covers the app's broadcast receivers under Robolectric. Message tests send ACTION_SEND_MESSAGE
 * broadcasts through sendToBeAnswered, let the started chat service pass them on, and check what
 * comes back: MessageTable and SessionTable rows and the notifications the shadow
 * NotificationManager holds. Other tests switch the shadow network off and on and watch the XMPP
 * connection authenticate again. They post the other-login sticky broadcast at an open screen and
 * expect the login screen to start and the saved login to be cleared. They also fire the
 * keep-alive alarm and expect SnsService to start. Results that come from the service are awaited
 * with StubServer.waitFor rather than asserted at once.
 */
package com.galritra.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.MessageInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.internet.CameraDetailActivity;
import com.galritra.service.SignedInChat;
import com.galritra.service.SnsService;
import com.xmpp.push.sns.XMPPConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receivers: a chat message arriving, the network coming back, the log-out from another device, the keep-alive alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * User 7 sends a text as SendMsgHelper sends it; the peer is not signed in, so the stand-in chat server
     * answers with the peer's copy of it, which arrives as a message from the peer.
     */
    static void sendToBeAnswered(String peer, String text) {
        MessageInfo msg = new MessageInfo();
        // A random packet id for each call keeps repeated sends from sharing the id that
        // MessageTable rows are looked up by.
        msg.setRawPacketId(UUID.randomUUID().toString());
        msg.setContent(text);
        msg.setFromId("7");
        msg.setToId(peer);
        msg.type = 3;
        msg.sendTime = System.currentTimeMillis();
        // The message travels whole in the extra under the key the send action reads.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(PushChatMessage.ACTION_SEND_MESSAGE).putExtra("com.galritra.extras_messae", msg));
    }

    @Test
    public void aFriendsMessageIsStoredCountedAndNotified() throws Exception {
        StubServer.start();
        SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        // Only user 8 has a local row, and the notification title below comes from its user name.
        new UserTable(db).insert(SignedInChat.user("8", "bob"), 0);
        sendToBeAnswered("8", "tom, are you there?");
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // One notification means the reply arrived and was handled. Its title and text are the
        // peer's user name and the message content.
        StubServer.waitFor(() -> shadowOf(nm).size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("bob", shadowOf(shown).getContentTitle().toString());
        assertEquals("tom, are you there?", shadowOf(shown).getContentText().toString());
        // One row from peer 8, holding the reply, is expected in the history queried for peer 8.
        List<MessageInfo> stored = new MessageTable(db).query("8", 0, 0);
        assertEquals(1, stored.size());
        assertEquals("8", stored.get(0).getFromId());
        assertEquals("tom, are you there?", stored.get(0).getContent());
        // The session for peer 8 counts one unread message.
        assertEquals(1, new SessionTable(db).query("8").getUnreadNum());
    }

    @Test
    public void aMessageFromSomeoneNotInTheUserTableIsStoredButNotNotified() throws Exception {
        StubServer.start();
        SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        new UserTable(db).insert(SignedInChat.user("8", "bob"), 0);
        // User 11 has no UserTable row.
        String stranger = "11";
        sendToBeAnswered(stranger, "who is this?");
        sendToBeAnswered("8", "bob?");   // handled after the stranger's
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The test waits for any notification and then requires exactly one. The stranger's
        // message was handled first, so a notification for it would already be showing.
        StubServer.waitFor(() -> shadowOf(nm).size() > 0);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("bob", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
        // The stranger's message is still stored, and its session counts one unread.
        assertEquals("who is this?", new MessageTable(db).query(stranger, 0, 0).get(0).getContent());
        assertEquals(1, new SessionTable(db).query(stranger).getUnreadNum());
    }

    /** A message that went out is stored as sent, with no chat screen open to note it. */
    @Test
    public void aSentMessageIsStoredAsSent() throws Exception {
        StubServer.start();
        SignedInChat.start();
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        MessageInfo msg = new MessageInfo();
        msg.setRawPacketId(UUID.randomUUID().toString());
        msg.setContent("see you at six");
        msg.setFromId("7");
        msg.setToId("8");
        msg.type = 3;
        msg.sendTime = System.currentTimeMillis();
        msg.setSendState(11);   // on its way, as SendMsgHelper stores it
        // The row is stored before sending, so the service has a row to mark as sent.
        new MessageTable(db).insert(msg);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(PushChatMessage.ACTION_SEND_MESSAGE).putExtra("com.galritra.extras_messae", msg));
        // More than one row may share the packet id, so the wait looks for one from user 7 whose
        // state has become 1.
        StubServer.waitFor(() -> {
            for (MessageInfo stored : new MessageTable(db).queryByRawPacketId(msg.getRawPacketId())) {
                if ("7".equals(stored.getFromId()) && stored.getSendState() == 1) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theNetworkComingBackConnectsTheChatAgain() throws Exception {
        StubServer.start();
        SnsService service = SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        service.getTaskSubmitter().submit(() -> { }).get();   // the service's start, receivers included, is over
        XMPPConnection connection = service.getXmppManager().getConnection();
        connection.disconnect();   // the network dropped

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the connectivity broadcast is sent. Idling the main looper
        // delivers it, and the empty task after that waits for anything the receiver queued on the
        // service.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        service.getTaskSubmitter().submit(() -> { }).get();
        // With no network, the connection must still be logged out.
        assertFalse(connection.isAuthenticated());

        // Restoring the network and broadcasting again should bring the connection back to
        // authenticated.
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StubServer.waitFor(connection::isAuthenticated);
    }

    @Test
    public void aLoginOnAnotherDeviceOpensTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A saved login exists, so the test can show that it gets cleared.
        GalriTraCommon.saveLoginResult(app, SignedInChat.user("7", "tom"));
        // This screen is in front when the broadcast arrives, and the login screen is expected to
        // be started from it.
        CameraDetailActivity screen = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        // Being sticky, the broadcast also reaches receivers registered after it was sent.
        app.sendStickyBroadcast(new Intent("com.galritra.galritra_action_other_login"));
        StubServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewRegistActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("forceQuit", false));
        // The forced quit starts NewRegistActivity with forceQuit true and removes the saved
        // login.
        assertNull(GalriTraCommon.getLoginResult(app));
    }

    @Test
    public void theKeepAliveAlarmRestartsTheChatService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering schedules a repeating alarm whose interval must be 5 × 60 × 1000 = 300000
        // ms, five minutes.
        Keepalive.RegisterAlarmReceiver(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        assertEquals(5 * 60 * 1000, shadowOf(am).peekNextScheduledAlarm().interval);
        // Sending the alarm's PendingIntent directly fires it without waiting for the interval.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        StubServer.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(SnsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
