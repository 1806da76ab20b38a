/*
 * Tests the screens around a chat with seeded tables and the stub server. The room detail is
 * reached from a room chat's header button: the chat is built, the intent it started for a result
 * is taken, the chat is torn down and the detail is built from that intent. There the tests check
 * the member list and the title count, clearing the room's history, and keeping the show-names
 * switch on. The picture viewer either fetches and shows an image or closes with a load error
 * toast. The recorder hands back a path and a duration after a long press.
 */
package com.galritra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.ChatDetailEntity;
import com.galritra.entity.Room;
import com.galritra.entity.MessageInfo;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens around the chat: the room's detail, the picture viewer, the video recorder. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /** Stores a room that user 7 created and owns. */
    private static void storeOwnedRoom(SQLiteDatabase db, String name) {
        // The room is inserted as a one-item list; its roomName is the same id that the chat
        // intent passes as room.
        Room room = new Room();
        room.roomName = name;
        room.creatorUid = "7";
        room.isOwner = 1;
        new RoomTable(db).insert(Collections.singletonList(room));
    }

    @Test
    public void theRoomDetailListsTheMembersAndClearsTheRoomsHistory() throws Exception {
        StubServer.start();
        SignedInChat.start();
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        storeOwnedRoom(db, "r8");
        for (String uid : new String[]{"7", "31", "32"}) {
            new UserTable(db).insert(SignedInChat.user(uid, "member" + uid), -999);
            // Three members, 7 included, so the detail must show three member tiles and a title
            // ending in (3).
            new RoomUserTable(db).insert("r8", uid, "7");
        }
        // A room message from 31 gives the history something to clear.
        MessageInfo said = new MessageInfo();
        said.fromId = "31";
        said.toId = "r8";
        said.isRoom = 1;
        said.type = 3;
        said.content = "hi all";
        said.sendTime = System.currentTimeMillis();
        said.rawPacketId = "room-" + said.sendTime;
        new MessageTable(db).insert(said);

        // the room's chat, opened as the groups list opens it; its top right button opens the detail
        Intent roomChat = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("room", "r8").putExtra("isRoom", 1).putExtra("isOwner", 1);
        org.robolectric.android.controller.ActivityController<ChatMainActivity> chatController = Robolectric.buildActivity(ChatMainActivity.class, roomChat).setup();
        ChatMainActivity chat = chatController.get();
        chat.findViewById(R.id.nav_header_right_btn).performClick();
        // The detail is started for a result; its intent is taken from the shadow instead of
        // letting it launch.
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The chat's lifecycle is run to the end before the detail is built from the captured
        // intent.
        chatController.pause().stop().destroy();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        GridView members = detail.findViewById(R.id.gridview);
        // The grid may hold other tiles as well; only entries with mType 0 are members, and their
        // uids are collected below.
        StubServer.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() >= 3);
        List<String> uids = new java.util.ArrayList<>();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            ChatDetailEntity member = (ChatDetailEntity) members.getAdapter().getItem(i);
            if (member.mType == 0) {
                uids.add(member.mLogin.uid);
            }
        }
        // The uids are strings, so the sort puts 7 after 31 and 32, giving [31, 32, 7].
        Collections.sort(uids);
        assertEquals("[31, 32, 7]", uids.toString());
        TextView title = detail.findViewById(R.id.nav_header_title);
        // The member count reaches the title after loading, so the wait is for its closing
        // bracket.
        StubServer.waitFor(() -> title.getText().toString().endsWith(")"));
        assertEquals(detail.getString(R.string.chat_detail_nav_title) + "(3)", title.getText().toString());

        detail.findViewById(R.id.clearlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        // With the history cleared, the message query for r8 returns null.
        assertNull(new MessageTable(db).query("r8", 0, 1));
        detail.finish();
    }

    @Test
    public void theRoomDetailKeepsTheMembersNamesShownWhenTurnedBackOn() throws Exception {
        StubServer.start();
        SignedInChat.start();
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        storeOwnedRoom(db, "r9");
        Intent roomChat = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("room", "r9").putExtra("isRoom", 1).putExtra("isOwner", 1);
        org.robolectric.android.controller.ActivityController<ChatMainActivity> chatController = Robolectric.buildActivity(ChatMainActivity.class, roomChat).setup();
        chatController.get().findViewById(R.id.nav_header_right_btn).performClick();
        Intent intent = shadowOf(chatController.get()).getNextStartedActivityForResult().intent;
        chatController.pause().stop().destroy();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        CheckBox names = detail.findViewById(R.id.showname_switch_btn);
        // The switch is on once the room has loaded; the test waits for that before toggling it.
        StubServer.waitFor(names::isChecked);
        names.performClick();   // off, then on again
        // Advances the main looper 300 ms after each click so posted work runs before the next
        // step.
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(300));
        names.performClick();
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After off and then on again, the room's session stores 1 for showing names.
        assertEquals(1, new SessionTable(db).queryRoom("r9").getIsShowName());
        detail.finish();
    }

    @Test
    public void thePictureViewerDownloadsAndShowsThePicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The image host answers this one path; the viewer must fetch it exactly once and show the
        // result as a bitmap.
        StubServer server = StubServer.start().answer("img.market.example", "/big/p2.png", "picture bytes");
        SignedInChat.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("imageurl", "http://img.market.example/big/p2.png");
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.imageview);
        StubServer.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, server.requestsTo("img.market.example", "/big/p2.png").size());
        assertTrue(!viewer.isFinishing());
        viewer.finish();
    }

    @Test
    public void aPictureThatCannotBeFetchedClosesTheViewer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No answer is given for gone.png, so the fetch fails and the viewer finishes with the
        // load error toast.
        StubServer.start();
        SignedInChat.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("imageurl", "http://img.market.example/big/gone.png");
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        StubServer.waitFor(viewer::isFinishing);
        assertEquals(viewer.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoHeldLongerThanASecondIsHandedBack() throws Exception {
        SignedInChat.start();
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("sendmvie", "sendmvie")).setup().get();
        movie.findViewById(R.id.press_to_shoot).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // 1500 ms of main looper time pass between down and up; the returned count time must be at
        // least that.
        shadowOf(movie.getMainLooper()).idleFor(Duration.ofMillis(1500));
        movie.findViewById(R.id.press_to_shoot).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertTrue(movie.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(movie).getResultCode());
        Intent result = shadowOf(movie).getResultIntent();
        assertTrue(result.getIntExtra("MOVIE_ACTIVITY_COUNTTIME", 0) >= 1500);
        assertNotNull(result.getStringExtra("MOVIE_ACTIVITY_PATH"));
        // The returned path must name a file that exists on disk.
        assertTrue(new File(result.getStringExtra("MOVIE_ACTIVITY_PATH")).exists());
    }

    private static MotionEvent touch(int action) {
        // Each event gets fresh timestamps and the same point (10, 500) on the shoot button.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 500, 0);
    }
}
