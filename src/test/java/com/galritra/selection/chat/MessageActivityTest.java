/*
 * Checks the shop chat screens against canned answers that StubServer gives for the shop API
 * paths. MessageActivity, opened for room r1 of store s1, must list the room's messages oldest
 * first with a view type per side, post rid=r1, and take its title from the room name.
 * openRoomOfTwoMessages builds it and runs the main looper until both messages are listed. The
 * last test follows the header's right button to MessageDetailActivity, waits for its member list,
 * and checks that ticking the show-name box stores a preference for that room.
 */
package com.galritra.selection.chat;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.paloma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void showsTheRoomsMessagesOldestFirst() throws Exception {
        // u1 marks which messages are the current user's.
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        // The answer lists the newer message, addtime 20, before the older one, addtime 10, so the
        // screen must reorder them.
        StubServer server = StubServer.start().answer("api.shop.example", "/Chat-selectMessage", "{\"code\":\"000000\",\"result\":["
                + "{\"uid\":\"u2\",\"type\":\"text\",\"content\":\"second\",\"addtime\":20,\"room_code\":\"r1\",\"room_name\":\"Shop A\"},"
                + "{\"uid\":\"u1\",\"type\":\"text\",\"content\":\"first\",\"addtime\":10,\"room_code\":\"r1\",\"room_name\":\"Shop A\"}]}");
        ActivityController<MessageActivity> controller = openRoomOfTwoMessages();
        MessageActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.contract_rec);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 holds u1's older "first", with view type 0, and position 1 holds u2's
        // "second", with type 1.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertTrue(server.requestsTo("api.shop.example", "/Chat-selectMessage").get(0).body.contains("rid=r1"));
        // The header title comes from room_name in the answer.
        assertEquals("Shop A", ((android.widget.TextView) activity.findViewById(R.id.nav_header_title)).getText().toString());
        controller.pause().stop().destroy();   // its poll every 5 s asks again only while the screen is in front
    }

    @Test
    public void showsTwoMessagesSentInTheSameSecond() throws Exception {
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        // Both messages share addtime 30, and a count of 2 shows that neither was dropped.
        StubServer.start().answer("api.shop.example", "/Chat-selectMessage", "{\"code\":\"000000\",\"result\":["
                + "{\"uid\":\"u2\",\"type\":\"text\",\"content\":\"yes, in stock\",\"addtime\":30,\"room_code\":\"r1\",\"room_name\":\"Shop A\"},"
                + "{\"uid\":\"u1\",\"type\":\"text\",\"content\":\"is it in stock?\",\"addtime\":30,\"room_code\":\"r1\",\"room_name\":\"Shop A\"}]}");
        ActivityController<MessageActivity> controller = openRoomOfTwoMessages();
        RecyclerView list = controller.get().findViewById(R.id.contract_rec);
        assertEquals(2, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    /** Opens room r1 of store s1 and runs the main looper until two messages are listed, or 3 s have passed. */
    private static ActivityController<MessageActivity> openRoomOfTwoMessages() throws InterruptedException {
        // The rid and store_id extras name the room and the store.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("rid", "r1").putExtra("store_id", "s1");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.contract_rec);
        // Each round advances the looper clock 20 ms and runs what falls due, and the real 10 ms
        // sleep lets work on other threads go on. 300 rounds × 10 ms gives about 3 s.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return controller;
    }

    @Test
    public void theRoomSettingsListTheMembersAndKeepShowingNames() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/Chat-userList", "{\"code\":\"000000\",\"result\":["
                + "{\"uid\":\"u1\",\"nickname\":\"Ann\"},{\"uid\":\"u2\",\"nickname\":\"Bob\"}]}");
        Intent room = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("rid", "r1").putExtra("store_id", "s1");
        ActivityController<MessageActivity> chatController = Robolectric.buildActivity(MessageActivity.class, room).setup();
        MessageActivity chat = chatController.get();
        // The header's right button starts the room settings, and the intent it starts is used to
        // build MessageDetailActivity.
        chat.findViewById(R.id.nav_header_right_btn).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        RecyclerView members = activity.findViewById(R.id.contract_rec);
        // The two members come from the userList answer.
        StubServer.waitFor(() -> members.getAdapter().getItemCount() == 2);
        assertTrue(server.requestsTo("api.shop.example", "/Chat-userList").get(0).body.contains("rid=r1"));
        ((android.widget.CheckBox) activity.findViewById(R.id.showname_switch_btn)).setChecked(true);
        assertTrue(com.galritra.selection.util.SharedPreferenceManager.getInstance().getBoolean("is_show_name_r1", false));
        activity.finish();
        // Both screens are closed so the chat screen's 5 s poll stops.
        chatController.pause().stop().destroy();
    }
}
