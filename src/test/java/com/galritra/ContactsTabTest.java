/*
 * Builds ContactsTab against a StubServer that answers the user index path with one team (id 3,
 * "Friends") holding ann (uid 9), and answers the bare path with one room. The list sits inside a
 * PullToRefreshExpandListView and is reached through getList(). The test waits until the adapter
 * has a group, then checks four things: the request body, the first group and its first child, and
 * the row that the tab wrote to GroupTable.
 */
package com.galritra;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.service.SignedInChat;
import com.galritra.widget.PullToRefreshExpandListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contacts tab lists the server's groups with their friends, and keeps them in the group table. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    @Test
    public void listsTheGroupsAndFriends() throws Exception {
        // The room answer (r1, "Fair", ann as member) must be present for the page to load, but
        // nothing from it is asserted.
        StubServer server = StubServer.start().answer("chat.market.example", "/Chart-api/User/Index",
                "{\"state\":{\"code\":0},\"data\":[{\"id\":3,\"teamName\":\"Friends\",\"userList\":[{\"uid\":\"9\",\"UserName\":\"ann\",\"showname\":\"Ann\"}]}]}")
                .answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":0},\"data\":[{\"roomID\":\"r1\",\"roomName\":\"Fair\",\"isCreator\":1,\"roomUsers\":[{\"uid\":\"9\",\"UserID\":\"9\",\"UserName\":\"ann\"}]}]}");
        SignedInChat.start();
        ContactsTab tab = Robolectric.buildActivity(ContactsTab.class).setup().get();
        ExpandableListView list = ((PullToRefreshExpandListView) tab.findViewById(R.id.container)).getList();
        // The adapter can still be null before the first answer arrives, so the null test comes
        // before getGroupCount().
        StubServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The contacts request must carry the getRoomFullByUidSun action in its form body.
        assertTrue(server.requestsTo("chat.market.example", "/Chart-api/User/Index").get(0).body.contains("action=getRoomFullByUidSun"));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("Friends", ((Group) adapter.getGroup(0)).teamName);
        assertEquals("9", ((Login) adapter.getChild(0, 0)).uid);
        SQLiteDatabase db = DBHelper.getInstance(tab).getReadableDatabase();
        // The team id 3 from the JSON is the key that GroupTable.query uses, which shows the tab
        // stores what it lists.
        assertEquals("Friends", new GroupTable(db).query(3).teamName);
    }
}
