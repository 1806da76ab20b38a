/*
 * Checks two paths through the local SQLite store from DBHelper.getInstance. A message row put in
 * MessageTable, with its sender put in UserTable, must appear in the chat screen's list once
 * ChatMainActivity is opened for that peer. A send-state update keyed by raw packet id must also
 * read back. The first test starts StubServer and the chat service before building the activity;
 * the second uses only the table classes.
 */
package com.galritra.db;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.chat.ChatMainActivityTest;
import com.galritra.entity.MessageInfo;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.junit.Assert.assertEquals;

/** The local database: the chat history stored in MessageTable is what the chat screen shows when the server has none. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final SignedInChat chat = new SignedInChat();

    @Test
    public void storedMessagesAreReadBackByTheChatScreen() throws Exception {
        StubServer.start();
        SignedInChat.start();
        // The activity later reads from the helper that DBHelper.getInstance returns, so rows
        // written through this handle are the ones it sees.
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The sender 9 gets a UserTable row; the assertion below confirms its name was stored
        // before the screen opens.
        new UserTable(db).insert(SignedInChat.user("9", "ann"), 0);
        MessageInfo old = new MessageInfo();
        old.setRawPacketId("p1");
        old.setContent("see you at the fair");
        old.setFromId("9");
        old.setToId("7");
        old.type = 3;
        old.sendTime = 1000;
        old.setSendState(1);
        new MessageTable(db).insert(old);
        assertEquals("ann", new UserTable(db).query("9").userName);

        // The peer sent as the "data" extra selects whose history the screen loads, and it matches
        // the fromId of the stored row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("data", SignedInChat.user("9", "ann"));
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        // The list fills after setup, so the test polls. The expected entry pairs sender id 9 with
        // the stored content.
        StubServer.waitFor(() -> ChatMainActivityTest.shown(list).contains("9:see you at the fair"));
    }

    @Test
    public void updateOfTheSendStatusTypeWritesTheSendState() {
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        MessageInfo sent = new MessageInfo();
        sent.setRawPacketId("p2");
        sent.setFromId("7");
        sent.setToId("9");
        sent.sendTime = 2000;
        // The row is inserted with state 0 and then the same object, changed to 1, is passed with
        // the send-status update type.
        sent.setSendState(0);
        new MessageTable(db).insert(sent);
        sent.setSendState(1);
        new MessageTable(db).update(sent, MessageTable.UPDATA_TYPE_SEND_STATUS);
        // Reading back by raw packet id p2 shows 1 only if the update wrote the send state;
        // otherwise the stored 0 remains.
        assertEquals(1, new MessageTable(db).queryByRawPacketId("p2").get(0).getSendState());
    }
}
