/*
 * Covers the friend screens under Robolectric. FindActivity searches a user by name and opens the
 * profile. RemarkActivity sets an alias and returns it as the result. AddPersonActivity and
 * ChooseUserActivity pick contacts from an expandable group list. storeGroup() writes groups
 * straight into GroupTable, so the pickers can read contacts without a server call, while one test
 * leaves the table empty to force a fetch. tapContact() turns a uid into a flat list position and
 * clicks it, and the confirm button's "(n)" suffix tracks how many contacts are picked.
 */
package com.galritra;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: finding a user, a friend's alias, and picking contacts for a group or a chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    static SQLiteDatabase db() {
        // Each call takes the handle from the DBHelper singleton for the application, so rows
        // written here are visible to the activities under test.
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Stores a contact group of the signed-in user with the given members. */
    static void storeGroup(int id, String name, Login... members) {
        Group group = new Group();
        group.id = id;
        group.teamName = name;
        // Arrays.asList gives a fixed-size list backed by the varargs array; it is only read when
        // GroupTable inserts the group.
        group.mUserList = Arrays.asList(members);
        // Stored as the only group in a one-element list, with id and name set as given.
        new GroupTable(db()).insert(Collections.singletonList(group));
    }

    /** Taps the contact of that uid in a list of groups. */
    static void tapContact(ExpandableListView list, String uid) {
        // Finds the group g and child c whose Login has the uid, packs (g, c) and converts it to
        // the flat position the ListView clicks on. For example, if group 0 is expanded, child 1
        // sits at flat position 2, after the group row and child 0. The click passes a null view
        // and id 0.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (uid.equals(((Login) adapter.getChild(g, c)).uid)) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                    return;
                }
            }
        }
        // A uid that is not in any group fails the test here instead of silently clicking nothing.
        throw new AssertionError("no contact " + uid);
    }

    @Test
    public void findsAUserByNameAndOpensTheProfile() throws Exception {
        // The find endpoint answers with Uid 9 and UserName ann.
        StubServer server = StubServer.start().answer("api.chat.example", "/Chart-api",
                "{\"state\":{\"code\":0},\"data\":{\"Uid\":\"9\",\"UserName\":\"ann\"}}");
        SignedInChat.start();
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();

        // A click with an empty box only shows the input_user_name toast; the activity stays open
        // for the second try.
        find.findViewById(R.id.find_submit_btn).performClick();
        assertEquals(find.getString(R.string.input_user_name), ShadowToast.getTextOfLatestToast());

        ((EditText) find.findViewById(R.id.add_by_id_textbox)).setText(" ann ");
        // The box holds " ann ", yet the asserted body carries userName=ann, so surrounding spaces
        // are trimmed before sending.
        find.findViewById(R.id.find_submit_btn).performClick();
        StubServer.waitFor(find::isFinishing);
        // The body is checked with startsWith because further parameters follow the trailing "&".
        assertTrue(server.requestsTo("api.chat.example", "/Chart-api").get(0).body.startsWith("action=find_user_byname&userName=ann&"));
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(CompInfoActivity.class.getName(), next.getComponent().getClassName());
        // The profile is opened with the searched name as the "userName" extra.
        assertEquals("ann", next.getStringExtra("userName"));
    }

    @Test
    public void anUnknownNameShowsTheServersAnswerAndTheSearchStays() throws Exception {
        // A non-zero code with an errorMsg: the test expects that text verbatim as the toast.
        StubServer.start().answer("api.chat.example", "/Chart-api", "{\"state\":{\"code\":1,\"errorMsg\":\"No such user\"}}");
        SignedInChat.start();
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.add_by_id_textbox)).setText("nobody");
        find.findViewById(R.id.find_submit_btn).performClick();

        StubServer.waitFor(() -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
        // On an error the search page stays open and starts no activity.
        assertTrue(!find.isFinishing());
        assertEquals(null, shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void givesAFriendAnAlias() throws Exception {
        StubServer server = StubServer.start().answer("main.market.example", "/DinoDirect/friend/Index", "{\"state\":{\"code\":0}}");
        SignedInChat.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class).putExtra("fuid", "9");
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();

        ((EditText) remark.findViewById(R.id.markname)).setText("Annie");
        remark.findViewById(R.id.confirmbtn).performClick();
        StubServer.waitFor(remark::isFinishing);
        // The exact form body holds uid=7 (the signed-in user), the fuid taken from the intent,
        // and the typed alias.
        assertEquals("action=friend_mark&uid=7&fuid=9&markName=Annie",
                server.requestsTo("main.market.example", "/DinoDirect/friend/Index").get(0).body);
        ShadowActivity shadow = shadowOf(remark);
        // The caller gets RESULT_OK with the alias under "markName", and a success toast is shown.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Annie", shadow.getResultIntent().getStringExtra("markName"));
        assertEquals(remark.getString(R.string.remark_friend_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addPersonReturnsThePickedContactsButNotTheMembers() throws Exception {
        StubServer.start();
        SignedInChat.start();
        // Group 41 holds ann (9) and bob (10); ann is also passed in "users" as an existing
        // member.
        storeGroup(41, "Fair", SignedInChat.user("9", "ann"), SignedInChat.user("10", "bob"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPersonActivity.class)
                .putExtra("users", (Serializable) Collections.singletonList(SignedInChat.user("9", "ann")));
        AddPersonActivity add = Robolectric.buildActivity(AddPersonActivity.class, intent).setup().get();
        ExpandableListView list = add.findViewById(R.id.contact_list);
        Button confirm = add.findViewById(R.id.chat_tab_confirm_btn);
        // Without a first and last name a contact is named by the user name.
        assertEquals("bob", ((TextView) list.getExpandableListAdapter().getChildView(0, 1, true, null, list).findViewById(R.id.username)).getText().toString());

        // Tapping ann, who is already a member, leaves the count at 0; tapping bob raises it to 1,
        // shown as chat_tab_confirm followed by "(n)".
        tapContact(list, "9");
        assertEquals(add.getString(R.string.chat_tab_confirm) + "(0)", confirm.getText().toString());
        tapContact(list, "10");
        assertEquals(add.getString(R.string.chat_tab_confirm) + "(1)", confirm.getText().toString());
        confirm.performClick();

        // The result carries only new picks: ann is excluded, so "userlist" holds one Login,
        // bob's.
        List<Login> picked = (List<Login>) shadowOf(add).getResultIntent().getSerializableExtra("userlist");
        assertEquals(1, picked.size());
        assertEquals("10", picked.get(0).uid);
    }

    @Test
    public void addPersonWithNothingStoredFetchesTheContactsAndStillKeepsTheMembersOut() throws Exception {
        // Nothing is stored in GroupTable here, so the list comes from the server;
        // PickMembersTest.FRIENDS must yield one group with two children, including uids 9 and 10.
        StubServer.start().answer("chat.market.example", "/Chart-api/User/Index", PickMembersTest.FRIENDS);
        SignedInChat.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPersonActivity.class)
                .putExtra("users", (Serializable) Collections.singletonList(SignedInChat.user("9", "ann")));
        AddPersonActivity add = Robolectric.buildActivity(AddPersonActivity.class, intent).setup().get();
        ExpandableListView list = add.findViewById(R.id.contact_list);
        Button confirm = add.findViewById(R.id.chat_tab_confirm_btn);
        // The wait needs the adapter to exist and hold exactly one group with two children before
        // any tap, since the fetch is asynchronous.
        StubServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 2);

        tapContact(list, "9");
        // Even for fetched contacts, the member passed in "users" does not count as a pick.
        assertEquals(add.getString(R.string.chat_tab_confirm) + "(0)", confirm.getText().toString());
        tapContact(list, "10");
        confirm.performClick();

        List<Login> picked = (List<Login>) shadowOf(add).getResultIntent().getSerializableExtra("userlist");
        assertEquals(1, picked.size());
        assertEquals("10", picked.get(0).uid);
    }

    @Test
    public void chooseUserCreatesAGroupChatWithThePickedFriends() throws Exception {
        // Here the state code is the string "0" rather than a number; the room request must still
        // be treated as a success.
        StubServer server = StubServer.start().answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":\"0\"},\"data\":[]}");
        SignedInChat.start();
        storeGroup(42, "Crew", SignedInChat.user("11", "cid"), SignedInChat.user("12", "dan"));
        // The header right button of ChatGroupsActivity starts ChooseUserActivity, and that
        // started intent is reused to build it.
        ChatGroupsActivity groups = Robolectric.buildActivity(ChatGroupsActivity.class).setup().get();
        groups.findViewById(R.id.nav_header_right_btn).performClick();
        ChooseUserActivity choose = Robolectric.buildActivity(ChooseUserActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ExpandableListView list = choose.findViewById(R.id.contact_list);

        tapContact(list, "11");
        tapContact(list, "12");
        choose.findViewById(R.id.chat_tab_confirm_btn).performClick();

        StubServer.waitFor(choose::isFinishing);
        // The picked uids go in tap order, joined by a comma that is URL-encoded as %2C.
        assertTrue(server.requestsTo("chat.market.example", "/Chart-api/").get(0).body.contains("invitedUids=11%2C12"));
        Intent chat = shadowOf(choose).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("isRoom", 0));
        // The chat opens as a room, with isRoom 1 and a "room" extra made only of digits.
        assertTrue(chat.getStringExtra("room").matches("\\d+"));
        // ChatGroupsActivity was only used to launch the chooser, so it is finished here.
        groups.finish();
    }
}
