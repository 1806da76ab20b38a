/*
 * Drives PushChatMessage's room actions through real broadcasts. Each test gives StubServer a
 * canned JSON answer for the chat API path, starts the signed-in chat service, and sends a create,
 * kick or delete intent. It then waits for the result broadcast that listen captures. The outcome
 * is checked against the request bodies StubServer recorded, the RoomTable and RoomUserTable rows
 * and, for create and delete, the XMPP side: an invitation at a second connection, or
 * LocalChatServer's room list. In these tests a state code of 0 leads to the success action and
 * the local changes, and a code of 1, sent as a string or a number, leads to the failed action.
 */
package com.galritra.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.entity.Login;
import com.galritra.service.SignedInChat;
import com.galritra.service.XmppManager;
import com.xmpp.push.sns.LocalChatServer;
import com.xmpp.push.sns.PacketCollector;
import com.xmpp.push.sns.XMPPConnection;
import com.xmpp.push.sns.packet.Packet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** PushChatMessage's room actions, as the chat screens broadcast them to the chat service. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsReceiverTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /** The broadcasts of the given actions that the chat service sends from now on. */
    static List<Intent> listen(String... actions) {
        // A copy-on-write list, because the receiver adds entries while the test thread reads the
        // list.
        List<Intent> got = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // The receiver is registered on the application context and nothing here unregisters it,
        // so each call adds one more receiver for the rest of the test.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        return got;
    }

    @Test
    public void aRoomIsCreatedOnTheServerAndTheFriendInvited() throws Exception {
        // Every request to the chat API path gets this body, whose state code 0 the create path
        // takes as success.
        StubServer server = StubServer.start().answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":\"0\"}}");
        SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        // User 63 logs in on its own connection, so the invitation can be seen from the invitee's
        // side.
        XMPPConnection bob = new XMPPConnection(XmppManager.XMPP_SERVICE);
        bob.connect();
        bob.login("63", "pw");
        // A null filter makes the collector keep every packet this second connection receives.
        PacketCollector invitations = bob.createPacketCollector(null);
        // The finally block closes the second connection even when an assertion fails.
        try {
            // Listening starts before the broadcast is sent, so a fast reply is not missed.
            List<Intent> told = listen("com.galritra.galritra_action_create_success", "com.galritra.galritra_action_create_failed");
            ArrayList<Login> friends = new ArrayList<>();
            friends.add(SignedInChat.user("63", "bob"));
            // The userlist extra carries Login objects, and uid 63 from it should reach the
            // request body as invitedUids=63.
            app.sendBroadcast(new Intent(PushChatMessage.CREATE_MUC_ACTION).putExtra("groupname", "fair63").putExtra("userlist", friends));
            StubServer.waitFor(() -> !told.isEmpty());

            assertEquals("com.galritra.galritra_action_create_success", told.get(0).getAction());
            assertEquals("fair63", told.get(0).getStringExtra("group"));
            // The first recorded request on the API path is the create call.
            String body = server.requestsTo("chat.market.example", "/Chart-api/").get(0).body;
            assertTrue(body, body.contains("action=createRoomAndInviteUsers") && body.contains("invitedUids=63"));
            // Waits up to 5000 ms. The invitation comes from the room's address: the group name at
            // the conference sub-domain of the XMPP service.
            Packet invitation = invitations.nextResult(5000);
            assertEquals("fair63@conference." + XmppManager.XMPP_SERVICE, invitation.getFrom());
        } finally {
            bob.disconnect();
        }
    }

    @Test
    public void aRoomTheServerRefusesIsReportedNotCreated() throws Exception {
        // Code 1 with an error message must end in the failed action rather than success.
        StubServer.start().answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":\"1\",\"errorMsg\":\"too many rooms\"}}");
        SignedInChat.start();
        List<Intent> told = listen("com.galritra.galritra_action_create_success", "com.galritra.galritra_action_create_failed");
        ArrayList<Login> friends = new ArrayList<>();
        friends.add(SignedInChat.user("66", "eve"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushChatMessage.CREATE_MUC_ACTION).putExtra("groupname", "fair66").putExtra("userlist", friends));
        StubServer.waitFor(() -> !told.isEmpty());
        assertEquals("com.galritra.galritra_action_create_failed", told.get(0).getAction());
    }

    @Test
    public void aMemberIsKickedOnlyWhenTheServerAgrees() throws Exception {
        // The first answer refuses the kick, with the code given as the number 1.
        StubServer server = StubServer.start().answer("chat.market.example", "/Chart-api/",
                "{\"state\":{\"code\":1,\"errorMsg\":\"not the owner\"}}");
        SignedInChat.start();
        Application app = RuntimeEnvironment.getApplication();
        RoomUserTable members = new RoomUserTable(DBHelper.getInstance(app).getWritableDatabase());
        // One member row exists first, so the row count shows whether the kick removed it.
        members.insert("fair64", "64", "u64");
        List<Intent> told = listen("com.galritra.com_galritra_kick_success_action", "com.galritra.com_galritra_kick_failed_action");
        Intent kick = new Intent(PushChatMessage.KICK_MUC_ACTION).putExtra("groupname", "fair64").putExtra("uid", "64");

        app.sendBroadcast(kick);
        StubServer.waitFor(() -> told.size() == 1);
        assertEquals("com.galritra.com_galritra_kick_failed_action", told.get(0).getAction());
        // After a refusal the member row is still there.
        assertEquals(1, members.queryCount("fair64"));

        // Replacing the canned answer changes what the next request gets, and the same kick intent
        // is sent again.
        server.answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":0}}");
        app.sendBroadcast(kick);
        StubServer.waitFor(() -> told.size() == 2);
        assertEquals("com.galritra.com_galritra_kick_success_action", told.get(1).getAction());
        assertEquals(0, members.queryCount("fair64"));
        // get(1) is the second request, the one answered with code 0, and it names the
        // delUserFromRoom action.
        assertTrue(server.requestsTo("chat.market.example", "/Chart-api/").get(1).body.contains("action=delUserFromRoom"));
    }

    @Test
    public void anOwnersRoomIsDeletedWithItsLocalRowsUnlessTheChatServerLacksIt() throws Exception {
        StubServer server = StubServer.start().answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":0}}");
        SignedInChat.start();
        // nanoTime gives each run a fresh name such as fair123456789, so a room left on the chat
        // server by an earlier run cannot make the first delete succeed.
        String room = "fair" + System.nanoTime();   // the chat server's rooms stay for the whole JVM
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        List<Intent> told = listen("com.galritra.galritra_delete_room_success", "com.galritra.galritra_delete_room_failed");
        // isOwner 1 marks the sender as the room's owner, the case this test covers.
        Intent delete = new Intent(PushChatMessage.DELETE_MUC_ACTION).putExtra("groupname", room).putExtra("isOwner", 1);
        // A local RoomTable row exists, so the first, failing delete can be seen to keep it.
        new RoomTable(db).insert(room, 1);

        app.sendBroadcast(delete);   // no such room on the chat server
        StubServer.waitFor(() -> told.size() == 1);
        // The API answers code 0, yet the delete fails while the XMPP server lacks the room, and
        // the local row stays.
        assertEquals("com.galritra.galritra_delete_room_failed", told.get(0).getAction());
        assertNotNull(new RoomTable(db).query(room));

        // The room is created on LocalChatServer under its full address,
        // name@conference.<service>. The member row added next lets both local tables be checked.
        LocalChatServer.get().createRoom(room + "@conference." + XmppManager.XMPP_SERVICE);
        new RoomUserTable(db).insert(room, "65", "u65");
        app.sendBroadcast(delete);
        StubServer.waitFor(() -> told.size() == 2);
        assertEquals("com.galritra.galritra_delete_room_success", told.get(1).getAction());
        // On success the RoomTable row, every RoomUserTable row of the room and the chat server's
        // room are gone, and the second API request names delRoom.
        assertNull(new RoomTable(db).query(room));
        assertEquals(0, new RoomUserTable(db).queryCount(room));
        assertFalse(LocalChatServer.get().roomsOf("conference." + XmppManager.XMPP_SERVICE).contains(room + "@conference." + XmppManager.XMPP_SERVICE));
        assertTrue(server.requestsTo("chat.market.example", "/Chart-api/").get(1).body.contains("action=delRoom"));
    }
}
