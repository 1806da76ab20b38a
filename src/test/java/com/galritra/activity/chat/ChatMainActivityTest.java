/*
 * Drives the one-to-one chat screen under Robolectric against a stub server. Each test opens
 * ChatMainActivity with a signed-in session, waits for asynchronous loading with
 * StubServer.waitFor, then reads what the message list's adapter holds. The shown helper turns
 * adapter rows into sender:text strings and is reused by ChatMediaTest, so its format is shared;
 * stored counts matching rows in the local message table. The tests check four things: whitespace
 * is refused while real text is echoed and stored twice; the header opens the peer's profile; a
 * red packet in the history opens its dialog; and a room file from a sender missing from the user
 * table still renders.
 */
package com.galritra.activity.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.service.SignedInChat;
import com.galritra.widget.RedPackedDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;

/** A one-to-one chat: a text is sent, stored and shown with the friend's answer; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {
    /**
     * JUnit applies this rule around every test; the local variable chat in the first test shadows
     * this field's name.
     */
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /** The messages the chat list shows, as sender:text. */
    public static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter check lets the helper return an empty list before the activity has set one,
        // so it can be polled from waitFor; rows that are not MessageInfo are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MessageInfo) {
                MessageInfo m = (MessageInfo) adapter.getItem(i);
                // Each entry is the sender id, a colon, then the content, so 'hi ann' sent by
                // account 7 reads 7:hi ann.
                texts.add(m.getFromId() + ":" + m.getContent());
            }
        }
        return texts;
    }

    static int stored(MessageTable table) {
        // Reads the rows kept for conversation 9 with the arguments 0, 0; a null result is treated
        // as no rows.
        List<MessageInfo> rows = table.query("9", 0, 0);
        int count = 0;
        for (MessageInfo m : rows == null ? new ArrayList<MessageInfo>() : rows) {
            // Only rows with exactly the text 'hi ann' count, so history already present does not
            // disturb the before and after comparison.
            count += "hi ann".equals(m.getContent()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void sendsATextAndShowsTheAnswerButRefusesAnEmptyOne() throws Exception {
        StubServer server = StubServer.start();
        SignedInChat.start();
        Login ann = SignedInChat.user("9", "ann");
        ann.isFriend = 1;   // a friend: the chat adds no "not a friend yet" notice of its own
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class).putExtra("data", ann);
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        EditText edit = chat.findViewById(R.id.chat_box_edit_keyword);
        // Opens the database through the same DBHelper the activity uses, so rows it stores are
        // visible to stored.
        MessageTable table = new MessageTable(DBHelper.getInstance(chat).getWritableDatabase());

        // the history's first load is handled (it asks the parent account last) before counting
        StubServer.waitFor(() -> list.getAdapter() != null
                && server.requests.stream().anyMatch(r -> r.path.endsWith("/GetParentSupplier")));
        // Baselines are taken only after the first load; otherwise history arriving late could
        // change the list between the two comparisons.
        List<String> before = shown(list);
        int storedBefore = stored(table);
        // Only spaces and a newline: the send must leave both the list and the stored count
        // unchanged.
        edit.setText(" \n ");
        chat.findViewById(R.id.chat_box_btn_send).performClick();
        assertEquals(before, shown(list));
        assertEquals(storedBefore, stored(table));

        edit.setText("hi ann");
        chat.findViewById(R.id.chat_box_btn_send).performClick();
        // A successful send clears the input field at once, before any answer arrives.
        assertEquals("", edit.getText().toString());
        // a chat with a non-friend may also show the app's one-time notice (system_msg_type 401)
        StubServer.waitFor(() -> shown(list).containsAll(java.util.Arrays.asList("7:hi ann", "9:hi ann")));
        // Two new rows are expected: the message sent by account 7 and the stub's answer from 9,
        // both carrying the same text.
        assertEquals(storedBefore + 2, stored(table));
    }

    @Test
    public void theChatShowsThePeersNameAndItsTopRightButtonOpensTheirProfile() throws Exception {
        StubServer.start();
        // Opens the chat with user 26 named kim; the header title must be that name.
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("26", "kim");
        ChatMainActivity chat = controller.get();
        assertEquals("kim", ((TextView) chat.findViewById(R.id.nav_header_title)).getText().toString());
        chat.findViewById(R.id.nav_header_right_btn).performClick();
        Intent profile = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        // The top-right button starts CompInfoActivity with the peer id as its userid extra.
        assertEquals(com.galritra.activity.cominfo.CompInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("26", profile.getStringExtra("userid"));
        // Runs the activity through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aRedPacketInTheHistoryOpensWithItsSenderAndWishes() throws Exception {
        String packet = new JSONObject().put("url", "https://app-api.example/p/77").put("des", "Happy day").toString();
        // A type 16 message from sue (24) to account 7 whose content is the packet JSON as a
        // string, so the list shows it as 24: followed by that string.
        String message = new JSONObject().put("content", packet).put("fromId", "24").put("toId", "7").put("type", 16)
                .put("sendTime", System.currentTimeMillis()).toString();
        // The history answer puts the message into ContentJson as a string element of the array;
        // the packet status answer is canned.
        StubServer server = StubServer.start()
                .answer("main.market.example", "/DinoDirect/ChatLogs/GetMyChatContent",
                        "{\"state\":{\"code\":0},\"data\":{\"ContentJson\":" + new JSONArray().put(message) + "}}")
                .answer("main.market.example", "/RedPackage/GetPacketStatus", "{\"state\":{\"code\":0},\"data\":{\"Amount\":2.5,\"Status\":1}}");
        SignedInChat.start();
        Login sue = SignedInChat.user("24", "sue");
        sue.isFriend = 1;
        // Sue goes into the local user table with second argument 0, unlike the room test's sender
        // 99, which is left out.
        new UserTable(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()).insert(sue, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class).putExtra("data", sue);
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        ChatMainActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        // Waits until the history load has turned the stub's answer into a row.
        StubServer.waitFor(() -> shown(list).contains("24:" + packet));
        int row = 0;
        // Finds the adapter position of that row, since other rows may come before it.
        while (!(list.getAdapter().getItem(row) instanceof MessageInfo && packet.equals(((MessageInfo) list.getAdapter().getItem(row)).getContent()))) {
            row++;
        }
        // Clicking a fresh view for that position is what opens the packet dialog.
        list.getAdapter().getView(row, null, list).performClick();
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPackedDialog);
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("sue", ((TextView) dialog.findViewById(R.id.user_name_txt)).getText().toString());
        assertEquals("Happy day", ((TextView) dialog.findViewById(R.id.textView4)).getText().toString());
        // The status request is form encoded: OnlyCode 77 is the last path segment of the packet
        // url ending in p/77, and UserID 7 is the signed-in account.
        assertEquals("Source=Android&OnlyCode=77&UserID=7", server.requestsTo("main.market.example", "/RedPackage/GetPacketStatus").get(0).body);
        ShadowDialog.getLatestDialog().dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void aFileInARoomThatShowsNamesFromAnUnknownSenderIsShown() throws Exception {
        StubServer.start();
        SignedInChat.start();
        android.database.sqlite.SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        com.galritra.entity.Session session = new com.galritra.entity.Session();
        // Room r8 shows member names; the session is stored before the activity opens so the
        // screen finds it.
        session.setFromId("r8");
        session.setIsRoom(1);
        session.setIsShowName(1);
        session.setSendTime(System.currentTimeMillis());
        new com.galritra.db.SessionTable(db).insert(session);
        MessageInfo file = new MessageInfo();
        file.fromId = "99";   // not in the local user table
        file.toId = "r8";
        file.isRoom = 1;
        // Type 6 is the type a picked file arrives as in the media tests; its content holds
        // filename and filepath.
        file.type = 6;
        file.content = new JSONObject().put("filename", "a.pdf").put("filepath", "https://files.example/a.pdf").toString();
        file.sendTime = System.currentTimeMillis();
        // The send time makes the raw packet id distinct for each run.
        file.rawPacketId = "room-" + file.sendTime;
        new MessageTable(db).insert(file);
        // A room is opened by its id and flags instead of a Login under data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("room", "r8").putExtra("isRoom", 1).putExtra("isOwner", 1);
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.chat_main_list_msg);
        // Waits until the stored file row appears under sender 99.
        StubServer.waitFor(() -> shown(list).contains("99:" + file.content));
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof MessageInfo && file.content.equals(((MessageInfo) list.getAdapter().getItem(row)).getContent()))) {
            row++;
        }
        android.view.View view = list.getAdapter().getView(row, null, list);
        // The file row shows the filename taken from the content JSON.
        assertEquals("a.pdf", ((TextView) view.findViewById(R.id.chat_main_file_name)).getText().toString());
        // Tapping the avatar of a sender absent from the user table must not throw; nothing else
        // is checked after it.
        view.findViewById(R.id.chat_talk_img_head).performClick();
        controller.pause().stop().destroy();
    }
}
