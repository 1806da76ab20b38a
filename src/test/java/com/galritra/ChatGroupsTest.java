/*
 * Tests cover the group chat list, the room sync run by InitRoomTask, moving a friend between
 * contact groups and deleting a group. Each test first registers StubServer answers, then calls
 * SignedInChat.start(), then builds the screen or runs the task. Work that finishes off the click
 * is awaited with StubServer.waitFor, and stored results are read back through table classes
 * opened on FriendsTest.db(). Request bodies show the signed-in user as uid 7, and each test uses
 * its own room, group or user ids since rows stay in the database between tests.
 */
package com.galritra;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galritra.db.GroupTable;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.net.InitRoomTask;
import com.galritra.service.SignedInChat;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chats and contact groups: the group chat list, moving a friend, and the members to pick from. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest {
    /**
     * The rule named chat prepares the signed-in chat session around each test.
     */
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * The first %s is the room id and the second is one or more member objects appended after tom
     * (uid 7); isCreator is 1. For example, "r77" with ann gives room r77 with members 7 and 9.
     */
    static final String ROOMS = "{\"state\":{\"code\":0},\"data\":[{\"roomID\":\"%s\",\"roomName\":\"Fair\",\"isCreator\":1,"
            + "\"roomUsers\":[{\"uid\":\"7\",\"UserID\":\"7\",\"UserName\":\"tom\"},%s]}]}";

    /**
     * Gives the fromId of each Session row in list order, skipping rows of other types; a list
     * with no adapter yet gives an empty list.
     */
    static List<String> rooms(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Session) {
                names.add(((Session) adapter.getItem(i)).getFromId());
            }
        }
        return names;
    }

    /** Pulls the group chat list to refresh and waits until it lists the server's room (a name no other test uses). */
    static ChatGroupsActivity refreshAndWaitForTheRoom(String room, String member) throws Exception {
        StubServer.start().answer("chat.market.example", "/Chart-api/", String.format(ROOMS, room, member));
        SignedInChat.start();
        ChatGroupsActivity groups = Robolectric.buildActivity(ChatGroupsActivity.class).setup().get();
        PullToRefreshListView refresh = groups.findViewById(R.id.chat_group_listview);
        // setRefreshing starts the refresh as a pull would, sending the room request to the stub.
        refresh.setRefreshing();
        // Waits for the room to be listed and the refresh to have ended, so callers see the
        // finished list.
        StubServer.waitFor(() -> rooms(refresh.getRefreshableView()).contains(room) && !refresh.isRefreshing());
        return groups;
    }

    @Test
    public void theGroupChatListShowsTheServersRoomsOnRefreshAndOpensOne() throws Exception {
        ChatGroupsActivity groups = refreshAndWaitForTheRoom("r77", "{\"uid\":\"9\",\"UserID\":\"9\",\"UserName\":\"ann\"}");
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.chat_group_listview)).getRefreshableView();
        // Stays -1 if the room is missing; when several rows match, the last one wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Session && "r77".equals(((Session) list.getAdapter().getItem(i)).getFromId())) {
                row = i;
            }
        }
        // The row index is passed as both position and id, with no clicked view.
        list.performItemClick(null, row, row);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals("r77", chat.getStringExtra("room"));
        assertEquals(1, chat.getIntExtra("isRoom", 0));
        // isOwner is 1 because the room came with isCreator 1.
        assertEquals(1, chat.getIntExtra("isOwner", 0));
        groups.finish();
    }

    /** A member that the server sends without a UserID is kept: the room still lists. */
    @Test
    public void aRoomWithAMemberWithoutUserIdStillLists() throws Exception {
        // Member "zed" came without UserID, yet is stored under its uid "19".
        refreshAndWaitForTheRoom("r78", "{\"uid\":\"19\",\"UserName\":\"zed\"}").finish();
        assertEquals("zed", new UserTable(FriendsTest.db()).query("19").userName);
    }

    /** A member that the server sends with an empty uid is left out; the members after it are still stored. */
    @Test
    public void theMembersAfterOneWithAnEmptyUidAreStored() throws Exception {
        // The member with an empty uid comes first; kim, after it, is still stored under uid "29".
        refreshAndWaitForTheRoom("r79", "{\"uid\":\"\",\"UserName\":\"ghost\"},{\"uid\":\"29\",\"UserID\":\"29\",\"UserName\":\"kim\"}").finish();
        assertEquals("kim", new UserTable(FriendsTest.db()).query("29").userName);
    }

    /** The room sync of a user with no other user stored yet stores the rooms' members. */
    @Test
    public void theRoomSyncStoresTheMembersWhenNoUserIsStoredYet() throws Exception {
        StubServer.start().answer("chat.market.example", "/Chart-api/", String.format(ROOMS, "r81", "{\"uid\":\"38\",\"UserID\":\"38\",\"UserName\":\"ivo\"}"));
        SignedInChat.start();
        // The sync is run directly with no screen; settle is called before the tables are read.
        new InitRoomTask().init();
        SignedInChat.settle();
        assertEquals("ivo", new UserTable(FriendsTest.db()).query("38").userName);
        // Two members are stored for r81: tom (7) and ivo (38).
        assertEquals(2, new RoomUserTable(FriendsTest.db()).queryCount("r81"));
    }

    /** The room sync stores the signed-in user's role in the room and the room's translator with the room. */
    @Test
    public void theRoomSyncStoresTheUsersRoleAndTheTranslator() throws Exception {
        // Here isCreator is 0; tom (7) has roomRole 2 and tia (39) has roomRole 3.
        StubServer.start().answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":0},\"data\":[{\"roomID\":\"r80\",\"roomName\":\"Fair\",\"isCreator\":0,\"roomUsers\":["
                + "{\"uid\":\"7\",\"UserID\":\"7\",\"UserName\":\"tom\",\"roomRole\":2},{\"uid\":\"39\",\"UserID\":\"39\",\"UserName\":\"tia\",\"roomRole\":3}]}]}");
        SignedInChat.start();
        new InitRoomTask().init();
        SignedInChat.settle();
        Room room = new RoomTable(FriendsTest.db()).query("r80");
        // userType is 2, tom's roomRole, and translatorId is 39, the member whose roomRole is 3.
        assertEquals(2, room.userType);
        assertEquals("39", room.translatorId);
    }

    @Test
    public void movesAFriendToAnotherGroup() throws Exception {
        StubServer server = StubServer.start().answer("main.market.example", "/DinoDirect/friend/Index", "{\"state\":{\"code\":0}}");
        SignedInChat.start();
        // ann (uid 9) is stored as a member of group 51; group 52 is stored empty.
        Login ann = SignedInChat.user("9", "ann");
        FriendsTest.storeGroup(51, "Old", ann);
        FriendsTest.storeGroup(52, "New");
        // The intent's copy of ann names group 51 as her current one.
        ann.groupId = 51;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveGroupActivity.class).putExtra("user", ann);
        MoveGroupActivity move = Robolectric.buildActivity(MoveGroupActivity.class, intent).setup().get();
        ListView list = move.findViewById(R.id.group_list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the row of group 52; row stays -1 if it is not listed.
            if (((Group) list.getAdapter().getItem(i)).id == 52) {
                row = i;
            }
        }
        list.performItemClick(null, row, row);
        // The header's right button confirms the chosen group.
        move.findViewById(R.id.nav_header_right_btn).performClick();

        StubServer.waitFor(move::isFinishing);
        // The body names friend 9, the signed-in user 7 and the target team 52, in that order.
        assertEquals("fuid=9&action=addTeamMember&uid=7&teamID=52",
                server.requestsTo("main.market.example", "/DinoDirect/friend/Index").get(0).body);
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertEquals(52, ((Login) shadowOf(move).getResultIntent().getSerializableExtra("user")).groupId);
        // The move is written to the local user table as well as the result.
        assertEquals(52, new UserTable(FriendsTest.db()).query("9").groupId);
    }

    @Test
    public void deletesAGroupOnceConfirmed() throws Exception {
        StubServer server = StubServer.start().answer("main.market.example", "/DinoDirect/friend/Index", "{\"state\":{\"code\":0}}");
        SignedInChat.start();
        // Group 71 is stored with one member, gus (23).
        FriendsTest.storeGroup(71, "Gone", SignedInChat.user("23", "gus"));
        ManageGroupActivity manage = Robolectric.buildActivity(ManageGroupActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.group_list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Group) list.getAdapter().getItem(i)).id == 71) {
                row = i;
            }
        }
        // The delete button is reached through a freshly inflated cell for group 71.
        list.getAdapter().getView(row, null, list).findViewById(R.id.deletebtn).performClick();
        // Idling runs the posted work so the confirm dialog is showing before its button is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.done).performClick();

        StubServer.waitFor(manage::isFinishing);
        assertEquals("action=delTeam&teamID=71", server.requestsTo("main.market.example", "/DinoDirect/friend/Index").get(0).body);
        // The group row is gone from the local table once the server answered code 0.
        assertEquals(null, new GroupTable(FriendsTest.db()).query(71));
        assertEquals(manage.getString(R.string.delete_friend_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives the uid of each Login row in list order, skipping rows of other types; a list with no
     * adapter gives an empty list.
     */
    static List<String> uids(ListView list) {
        List<String> uids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Login) {
                uids.add(((Login) item).uid);
            }
        }
        return uids;
    }
}
