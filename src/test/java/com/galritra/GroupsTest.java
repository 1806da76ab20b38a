/*
 * Opens ManageGroupActivity, follows the intent that its header right button starts, and builds
 * AddGroupActivity from it. A save with an empty name is refused with a toast and no request. A
 * padded name is then saved through the friend endpoint, after which the add screen finishes. A
 * second ManageGroupActivity is built and must list "Buyers", which shows the new group reaches a
 * freshly built list.
 */
package com.galritra;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galritra.entity.Group;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact groups: ManageGroupActivity opens AddGroupActivity, which adds a named group that the list then shows. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    @Test
    public void addsANamedGroupAndListsIt() throws Exception {
        // The add-team answer returns the new group as id 5, named Buyers.
        StubServer server = StubServer.start().answer("main.market.example", "/DinoDirect/friend/Index",
                "{\"state\":{\"code\":0},\"data\":{\"id\":5,\"teamName\":\"Buyers\"}}");
        SignedInChat.start();
        ManageGroupActivity manage = Robolectric.buildActivity(ManageGroupActivity.class).setup().get();
        manage.findViewById(R.id.nav_header_right_btn).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, next).setup().get();

        add.findViewById(R.id.add_group_save).performClick();
        assertEquals(add.getString(R.string.d_chat_group_name_empty), ShadowToast.getTextOfLatestToast());
        // Passes if the server saw no request at all, or none to the friend endpoint.
        assertTrue(server.requests.isEmpty() || server.requestsTo("main.market.example", "/DinoDirect/friend/Index").isEmpty());

        ((EditText) add.findViewById(R.id.add_group_name)).setText(" Buyers ");
        add.findViewById(R.id.add_group_save).performClick();
        StubServer.waitFor(add::isFinishing);
        // The body holds the team name, the addTeam action and uid 7 in that order.
        assertTrue(server.requestsTo("main.market.example", "/DinoDirect/friend/Index").get(0).body.contains("teamName=Buyers&action=addTeam&uid=7"));

        // A new instance is used so that the list is read again rather than taken from the first
        // screen.
        ManageGroupActivity again = Robolectric.buildActivity(ManageGroupActivity.class).setup().get();
        ListView list = again.findViewById(R.id.group_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Group) list.getAdapter().getItem(i)).teamName);
        }
        // The collected names are the failure message, so a miss shows what the list did hold.
        assertTrue(names.toString(), names.contains("Buyers"));
    }
}
