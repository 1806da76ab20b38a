/*
 * Tests where the chat's screens refuse, fail or remove something. A long press deletes a
 * conversation from the chats tab and its session row, and a share list whose friends request
 * returns an error shows the error and no groups. The file list refuses an .exe without any
 * upload, and a video press shorter than a second is refused while the recorder stays open. Each
 * test signs in through SignedInChat, and most answer requests through the stub server.
 */
package com.galritra;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.db.SessionTable;
import com.galritra.entity.Session;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.StubServer;

import static com.galritra.ChatListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The refusals, errors and removals of the chat's screens: a conversation deleted from the chats tab, a share list that cannot be fetched, a file of an unknown type, a video press under a second. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenRulesTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    @Test
    public void aConversationDeletedByALongPressLeavesTheChatsTab() throws Exception {
        StubServer.start();
        SignedInChat.start();
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Session session = new Session();
        session.setFromId("13");
        session.setLoginId("7");
        session.setSendTime(System.currentTimeMillis());
        // Any session with user 13 is removed before the insert, so exactly one row exists to
        // delete.
        new SessionTable(db).delete("13");
        new SessionTable(db).insert(session);
        ChatsTab tab = Robolectric.buildActivity(ChatsTab.class).setup().get();
        ListView list = tab.findViewById(R.id.chats_list);
        // The wait ends only once the row is above position 0; row gives -1 while the conversation
        // is missing.
        StubServer.waitFor(() -> row(list, "13") > 0);

        int row = row(list, "13");
        // The long-press listener is called directly with a null view; it opens the confirmation
        // dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The done button is looked up in the dialog window's view tree.
        confirm.getWindow().findViewById(R.id.done).performClick();

        // The row leaves the list only after the delete, so the test waits for it before checking
        // the table.
        StubServer.waitFor(() -> row(list, "13") < 0);
        assertNull(new SessionTable(db).query("13"));
        tab.finish();
    }

    @Test
    public void thePostShareListSaysWhyTheFriendsCouldNotBeFetched() throws Exception {
        // A nonzero state code with errorMsg "busy now"; the screen is expected to show that text
        // as a toast.
        StubServer.start().answer("chat.market.example", "/Chart-api/User/Index", "{\"state\":{\"code\":3,\"errorMsg\":\"busy now\"}}");
        SignedInChat.start();
        // No groups are stored locally, so after the failed request the list has no groups at all.
        new GroupTable(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()).deleteAll();
        PostsToShare share = Robolectric.buildActivity(PostsToShare.class).setup().get();
        // String.valueOf turns a missing toast (null) into the text "null", so the check can run
        // before any toast has been shown.
        StubServer.waitFor(() -> "busy now".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((ExpandableListView) share.findViewById(R.id.contact_list)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aFileOfAnUnknownTypeIsNotSent() throws Exception {
        // Storage is marked mounted so the file list reads the storage directory where tool.exe is
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer server = StubServer.start();
        SignedInChat.start();
        File odd = new File(Environment.getExternalStorageDirectory(), "tool.exe");
        // One byte of content is enough; the .exe name is what the screen refuses.
        try (FileOutputStream out = new FileOutputStream(odd)) {
            out.write(1);
        }
        SendFileActivity files = Robolectric.buildActivity(SendFileActivity.class).setup().get();
        ListView names = files.getListView();
        int row = 0;
        // Scans the rows until the name matches; if the file were missing, the scan would run past
        // the adapter's end and throw.
        while (!"tool.exe".equals(((TextView) names.getAdapter().getView(row, null, names).findViewById(R.id.file_name)).getText().toString())) {
            row++;
        }
        names.performItemClick(null, row, row);
        assertEquals(files.getString(R.string.wrong_file), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(files.isFinishing());
        // No upload request reached the image host.
        assertEquals(0, server.requestsTo("img.market.example", "/API/UploadImg").size());
    }

    @Test
    public void aVideoPressUnderASecondIsRefusedAndTheRecorderStaysOpen() throws Exception {
        SignedInChat.start();
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // Both events carry the same timestamps; the press length comes from the 500 ms the main
        // looper is advanced between them.
        movie.findViewById(R.id.press_to_shoot).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        shadowOf(movie.getMainLooper()).idleFor(Duration.ofMillis(500));
        movie.findViewById(R.id.press_to_shoot).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 500, 0));
        shadowOf(movie.getMainLooper()).idle();
        assertEquals(movie.getString(R.string.record_time_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(movie.isFinishing());
        // After the refusal the right header button reads cancel, and clicking it closes the
        // recorder.
        assertEquals(movie.getString(R.string.cancel), ((android.widget.TextView) movie.findViewById(R.id.nav_header_right_btn_text)).getText().toString());
        movie.findViewById(R.id.nav_header_right_btn).performClick();
        assertTrue("its cancel closes it", movie.isFinishing());
    }
}
