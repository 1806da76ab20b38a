/*
 * Drives the two member-picking screens under Robolectric against a stub server whose friend list
 * holds one team with uids 9 and 10. open registers the stub answers, signs in, builds the screen
 * and waits until both friends show in its list, handing the ListView back through a one-slot
 * array. tap then clicks rows by uid. Each test checks when the header's done button becomes
 * visible and which users come back in the result intent's userlist extra, or, for room creation,
 * that a failed server call ends in the failure toast.
 */
package com.galritra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.da.lon.wang.xlg.activity.OrderActivityTest;
import com.galritra.entity.Login;
import com.galritra.service.SignedInChat;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A group chat's members: friends picked to add to it, members picked to remove from it. */
@RunWith(RobolectricTestRunner.class)
public class PickMembersTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * SignedInChat rule applied around it.
     */
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * Friend-list reply with state code 0 and one team of two users, ann (uid 9) and bob (uid 10);
     * every tap in these tests targets one of these two rows or a member passed in the intent.
     */
    static final String FRIENDS = "{\"state\":{\"code\":0},\"data\":[{\"id\":61,\"teamName\":\"Team\",\"userList\":["
            + "{\"uid\":\"9\",\"UserID\":\"9\",\"UserName\":\"ann\"},{\"uid\":\"10\",\"UserID\":\"10\",\"UserName\":\"bob\"}]}]}";

    /** Taps the row of that uid in a contact list (the list's own rows counted as the screen counts them). */
    static void tap(ListView list, String uid) {
        // Walks adapter positions rather than visible child views, so a row is found even if it is
        // not laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not Login objects are passed over, and uid is compared by equals, so
            // the first matching Login wins.
            if (item instanceof Login && uid.equals(((Login) item).uid)) {
                // The view argument is null, so only the position and an id equal to that position
                // reach the list's click listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A uid with no row fails the test at once instead of quietly tapping nothing.
        throw new AssertionError("no row " + uid);
    }

    /**
     * list is used as an out parameter: the activity is returned, the inner ListView goes into
     * list[0], and the wait lambda below reads it from there.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent, ListView[] list) throws Exception {
        // Answers are registered before the activity is built so that its first requests already
        // find them.
        StubServer.start().answer("chat.market.example", "/Chart-api/User/Index", FRIENDS)
                .answer("chat.market.example", "/Chart-api/", "{\"state\":{\"code\":0},\"data\":[]}");
        SignedInChat.start();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The pull-to-refresh wrapper is unwrapped to the ListView that actually holds the
        // adapter.
        list[0] = ((PullToRefreshListView) activity.findViewById(R.id.contraact_new_listview)).getRefreshableView();
        // The list fills asynchronously, so no tap may happen before both friend uids 9 and 10 are
        // present.
        StubServer.waitFor(() -> ChatGroupsTest.uids(list[0]).containsAll(Arrays.asList("9", "10")));
        return activity;
    }

    @Test
    public void addsAPickedFriendButNotAMember() throws Exception {
        ListView[] list = new ListView[1];
        // chatgroupTAG false plus a users list holding ann makes ann an existing member of the
        // chat.
        NewAddPersonActivity add = open(NewAddPersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewAddPersonActivity.class)
                .putExtra("chatgroupTAG", false)
                .putExtra("users", (Serializable) Collections.singletonList(SignedInChat.user("9", "ann"))), list);
        View done = add.findViewById(R.id.nav_header_right_btn);

        // Tapping a friend who is already a member selects nothing, so done stays INVISIBLE.
        tap(list[0], "9");
        assertEquals(View.INVISIBLE, done.getVisibility());
        // bob is not yet a member, so this single pick makes done VISIBLE.
        tap(list[0], "10");
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();

        // Only bob comes back: ann's earlier tap added nothing to the result.
        List<Login> picked = (List<Login>) shadowOf(add).getResultIntent().getSerializableExtra("userlist");
        assertEquals(1, picked.size());
        assertEquals("10", picked.get(0).uid);
    }

    @Test
    public void aGroupTheServerCannotCreateIsReportedAsFailed() throws Exception {
        ListView[] list = new ListView[1];
        NewAddPersonActivity add = open(NewAddPersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewAddPersonActivity.class)
                .putExtra("chatgroupTAG", true), list);
        // The helper's result for the create-failure action must be exactly 1 before the test goes
        // on.
        assertEquals(1, OrderActivityTest.notExported(NewAddPersonActivity.ACTION_CREATE_FAIED));
        StubServer.start();   // from now on nothing is answered: the room's creation gets a 404

        // Both friends are picked and done is pressed, which sends the room creation that the
        // emptied stub now refuses.
        tap(list[0], "9");
        tap(list[0], "10");
        add.findViewById(R.id.nav_header_right_btn).performClick();
        // The request completes asynchronously, so the test polls until the latest toast is the
        // create_group_failed text.
        StubServer.waitFor(() -> add.getString(R.string.create_group_failed).equals(ShadowToast.getTextOfLatestToast()));
        add.finish();
    }

    @Test
    public void removesAPickedMemberButNeverTheUser() throws Exception {
        ListView[] list = new ListView[1];
        // Three members, where 7 is the uid the screens send as the signed-in user elsewhere in
        // these tests.
        List<Login> members = Arrays.asList(SignedInChat.user("7", "tom"), SignedInChat.user("9", "ann"), SignedInChat.user("10", "bob"));
        NewDeletePersonActivity delete = open(NewDeletePersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewDeletePersonActivity.class)
                .putExtra("users", (Serializable) members), list);
        View done = delete.findViewById(R.id.nav_header_right_btn);

        // The user's own row cannot be picked, so after this tap done is still INVISIBLE.
        tap(list[0], "7");
        assertEquals(View.INVISIBLE, done.getVisibility());
        // ann is picked; done is pressed straight after without checking its visibility again.
        tap(list[0], "9");
        done.performClick();

        // The result holds ann alone, confirming that the tap on uid 7 was ignored.
        List<Login> picked = (List<Login>) shadowOf(delete).getResultIntent().getSerializableExtra("userlist");
        assertEquals(1, picked.size());
        assertEquals("9", picked.get(0).uid);
    }
}
