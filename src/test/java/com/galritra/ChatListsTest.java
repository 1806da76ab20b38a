/*
 * Tests check the chats tab, the contacts tab in its browse and pick modes, and the friend picker
 * used to share a post. Each test prepares the database through DBHelper's tables or registers
 * StubServer answers, calls SignedInChat.start(), then builds the screen. Lists are read through
 * helpers that scan adapter rows by type, and results are awaited with StubServer.waitFor where
 * loading happens outside the click. Taps are checked through the intents they start, the results
 * they set and the broadcasts sent.
 */
package com.galritra;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.activity.OrderActivityTest;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.db.MessageTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.Session;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists of the chat: the chats tab, the contacts, and the friends a post is shared with. */
@RunWith(RobolectricTestRunner.class)
public class ChatListsTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * The DBHelper singleton's writable database, shared with the screens under test.
     */
    private static SQLiteDatabase db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @Test
    public void theChatsTabListsAConversationWithItsLastMessageAndOpensIt() throws Exception {
        StubServer.start();
        SignedInChat.start();
        Login bob = SignedInChat.user("12", "bob");
        // bob is stored as a user so the conversation row can show his name.
        new UserTable(db()).insert(bob, 0);
        Session session = new Session();
        session.setFromId("12");
        session.setLoginId("7");
        session.setSendTime(System.currentTimeMillis());
        session.setUnreadNum(2);
        // Any earlier session with user 12 is deleted first, so exactly one such row is listed.
        new SessionTable(db()).delete("12");
        new SessionTable(db()).insert(session);
        MessageInfo hello = new MessageInfo();
        hello.fromId = "12";
        hello.toId = "7";
        hello.type = 3;
        hello.content = "hello tom";
        hello.sendTime = System.currentTimeMillis();
        // The time suffix keeps the packet id apart from messages stored by other runs.
        hello.rawPacketId = "chats-tab-" + hello.sendTime;
        new MessageTable(db()).insert(hello);

        ChatsTab tab = Robolectric.buildActivity(ChatsTab.class).setup().get();
        // The delete-session action is checked with OrderActivityTest.notExported, which must
        // return 1.
        assertEquals(1, OrderActivityTest.notExported(ChatsTab.DELETE_SESSION_ACTION));
        ListView list = tab.findViewById(R.id.chats_list);
        // The wait ends only once bob's row sits at a position above 0.
        StubServer.waitFor(() -> row(list, "12") > 0);
        int row = row(list, "12");
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("bob", ((TextView) view.findViewById(R.id.username)).getText().toString());
        assertEquals("hello tom", ((TextView) view.findViewById(R.id.content)).getText().toString());
        // The unread count of 2 set on the session is shown as the badge text.
        assertEquals("2", ((TextView) view.findViewById(R.id.message_count)).getText().toString());

        list.performItemClick(view, row, row);
        Intent chat = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets bob as a Login under "data".
        assertEquals("12", ((Login) chat.getSerializableExtra("data")).uid);
        tab.finish();
    }

    /** The row of the conversation with that user in the chats tab, or -1. */
    static int row(ListView list, String fromId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Session && fromId.equals(((Session) adapter.getItem(i)).getFromId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theContactsAreFetchedSortedByNameAndOpenOnATap() throws Exception {
        // ContactTapsTest.friends() starts a stub with two friends, zed (21) and amy (22).
        StubServer server = ContactTapsTest.friends();
        SignedInChat.start();
        ContactsNewTab contacts = Robolectric.buildActivity(ContactsNewTab.class).setup().get();
        ListView list = contacts.findViewById(android.R.id.list);
        StubServer.waitFor(() -> names(list).size() == 2);
        // The two friends are listed in name order: amy, then zed.
        assertEquals("[amy, zed]", names(list).toString());
        // The contact request identifies the signed-in user as uid 7.
        assertTrue(server.requestsTo("chat.market.example", "/Chart-api/User/Index").get(0).body.contains("uid=7"));
        int zed = ContactTapsTest.position(list, "21");
        list.performItemClick(list.getAdapter().getView(zed, null, list), zed, zed);
        assertEquals("21", shadowOf(contacts).getNextStartedActivity().getStringExtra("userid"));
        contacts.finish();
    }

    @Test
    public void aContactWithAFirstNameButNoLastNameIsListedByTheFirstName() throws Exception {
        // One group holding user 23, with a firstName and no lastName; the room path answers an
        // empty list.
        StubServer.start().answer("chat.market.example", "/Chart-api/User/Index", "{\"state\":{\"code\":0},\"data\":[{\"id\":3,"
                + "\"teamName\":\"Friends\",\"userList\":[{\"uid\":\"23\",\"UserID\":\"23\",\"UserName\":\"ann\",\"firstName\":\"Ann\"}]}]}")
                .answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":0},\"data\":[]}");
        SignedInChat.start();
        ContactsNewTab contacts = Robolectric.buildActivity(ContactsNewTab.class).setup().get();
        ListView list = contacts.findViewById(android.R.id.list);
        StubServer.waitFor(() -> names(list).size() == 1);
        // The show name is the first name "Ann", not the user name "ann".
        assertEquals("[Ann]", names(list).toString());
        contacts.finish();
    }

    @Test
    public void pickingAFriendReturnsThatFriendAndATapOnTheHeaderRowPicksNobody() throws Exception {
        ContactTapsTest.friends();
        SignedInChat.start();
        // Type 5 opens the tab in its pick mode, where a tap returns a friend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsNewTab.class).putExtra("type", 5);
        ContactsNewTab contacts = Robolectric.buildActivity(ContactsNewTab.class, intent).setup().get();
        ListView list = contacts.findViewById(android.R.id.list);
        StubServer.waitFor(() -> names(list).size() == 2);

        // The header row (the "check person" line of this mode) has no listener of its own.
        int header = list.getHeaderViewsCount() - 1;
        list.performItemClick(list.getAdapter().getView(header, null, list), header, header);
        // A tap on the header row leaves the screen open.
        assertTrue(!contacts.isFinishing());

        int amy = ContactTapsTest.position(list, "22");
        list.performItemClick(list.getAdapter().getView(amy, null, list), amy, amy);
        assertTrue(contacts.isFinishing());
        // The picked friend comes back as a Login under "user".
        assertEquals("22", ((Login) shadowOf(contacts).getResultIntent().getSerializableExtra("user")).uid);
    }

    /**
     * Gives the show name of each Login row in list order, skipping other rows.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Login) {
                names.add(((Login) list.getAdapter().getItem(i)).getShowName());
            }
        }
        return names;
    }

    /** The row of the friend in the expanded list. */
    private static int flat(ExpandableListView list, String uid) {
        // Each flat row is turned into a packed position; group rows are skipped and only child
        // rows are compared by uid.
        for (int i = 0; i < list.getCount(); i++) {
            long pos = list.getExpandableListPosition(i);
            if (ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && uid.equals(((Login) list.getExpandableListAdapter().getChild(ExpandableListView.getPackedPositionGroup(pos),
                    ExpandableListView.getPackedPositionChild(pos))).uid)) {
                return i;
            }
        }
        // A missing friend fails the test right here instead of yielding a row index.
        throw new AssertionError(uid + " not listed");
    }

    @Test
    public void aPostIsSharedWithTheFriendsPickedButNotWithThoseWhoHaveIt() throws Exception {
        StubServer.start();
        SignedInChat.start();
        // Group 31 holds zed then amy; the table is emptied first so this is the only group
        // listed.
        Group friends = new Group();
        friends.id = 31;
        friends.teamName = "Friends";
        friends.mUserList = new ArrayList<>();
        friends.mUserList.add(SignedInChat.user("21", "zed"));
        friends.mUserList.add(SignedInChat.user("22", "amy"));
        new GroupTable(db()).deleteAll();
        new GroupTable(db()).insert(friends);
        // zed is passed as a user who already has the post.
        ArrayList<Login> have = new ArrayList<>();
        have.add(SignedInChat.user("21", "zed"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PostsToShare.class).putExtra("users", have).putExtra("room", "post-5");
        PostsToShare share = Robolectric.buildActivity(PostsToShare.class, intent).setup().get();
        ExpandableListView list = share.findViewById(R.id.contact_list);
        // Without a first and last name a friend is named by the user name.
        assertEquals("amy", ((TextView) list.getExpandableListAdapter().getChildView(0, 1, true, null, list).findViewById(R.id.username)).getText().toString());
        list.performItemClick(null, flat(list, "21"), 0);          // zed has it: nothing happens
        // amy is picked; the confirm button then sends the invite.
        list.performItemClick(null, flat(list, "22"), 0);
        share.findViewById(R.id.chat_tab_confirm_btn).performClick();

        // The last broadcast sent is the invite.
        Intent invite = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.galritra.invite_galritra_muc_action", invite.getAction());
        assertEquals("post-5", invite.getStringExtra("groupname"));
        List<Login> users = (List<Login>) invite.getSerializableExtra("userlist");
        // Only amy is invited; zed, who has the post, is left out.
        assertEquals(1, users.size());
        assertEquals("22", users.get(0).uid);
    }
}
