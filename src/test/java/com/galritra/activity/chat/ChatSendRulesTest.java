/*
 * Covers cases where the chat screen must not send: an image upload that the stub answers with
 * null data, a voice press released at once, and an emoji that would push the input past its
 * length cap. The helpers scan the message list's adapter, matching rows by type or by the local
 * path of the picked file. Each test opens the chat with user 9 through SignedInChat and feeds
 * input the way a user would. It then drains the main looper and compares counts taken before and
 * after.
 */
package com.galritra.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.MessageInfo;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the chat refuses or marks failed: an image whose upload fails, a voice press under a second, an emoji past the length limit. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendRulesTest {
    /**
     * JUnit applies this rule around every test.
     */
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * Counts rows of type 2, the type a sent recording has in the media tests.
     */
    private static int voices(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MessageInfo && ((MessageInfo) list.getAdapter().getItem(i)).type == 2) {
                n++;
            }
        }
        return n;
    }

    /** The message shown whose picture is the given local file. */
    private static MessageInfo shown(ListView list, String path) {
        // Matches on localUrl, the path of the picked file, and returns the first such row or
        // null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MessageInfo && path.equals(((MessageInfo) list.getAdapter().getItem(i)).localUrl)) {
                return (MessageInfo) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    private static int count(ListView list, String path) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // A row counts if either its localUrl or its content equals the path, so a second copy
            // holding the path in either field would raise the count above 1.
            if (item instanceof MessageInfo && (path.equals(((MessageInfo) item).localUrl) || path.equals(((MessageInfo) item).content))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aPictureWhoseUploadFailsIsMarkedFailedAndNotSent() throws Exception {
        // The upload answer carries null data, which leaves the picture with no uploaded address.
        StubServer server = StubServer.start().answer("img.market.example", "/API/UploadImg", "{\"data\":null}");
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("9", "ann");
        ChatMainActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        File picture = new File(chat.getFilesDir(), "p9.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{9});
        }
        chat.findViewById(R.id.chat_box_btn_add).performClick();
        chat.findViewById(R.id.chat_box_expra_btn_picture).performClick();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathlist", paths));

        // Runs queued main-thread work so the picked picture has become a row before it is looked
        // up.
        shadowOf(chat.getMainLooper()).idle();
        MessageInfo sent = shown(list, picture.getPath());
        // Waits until the upload request has reached the stub and the row's send state is 0, the
        // state this test treats as failed.
        StubServer.waitFor(() -> !server.requestsTo("img.market.example", "/API/UploadImg").isEmpty() && sent.getSendState() == 0);
        // The pause and the second idle let late callbacks land before the rows are counted.
        Thread.sleep(300);
        shadowOf(chat.getMainLooper()).idle();
        assertEquals(1, count(list, picture.getPath()));     // no answer came: nothing was sent
        // The stored copy, found by the same raw packet id, must also carry send state 0.
        List<MessageInfo> stored = new MessageTable(DBHelper.getInstance(chat).getWritableDatabase()).queryByRawPacketId(sent.rawPacketId);
        assertEquals(0, stored.get(0).getSendState());
        controller.pause().stop().destroy();
    }

    @Test
    public void aVoicePressUnderASecondSendsNothing() throws Exception {
        // No answers are registered; any upload request would still show up in requestsTo.
        StubServer server = StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("9", "ann");
        ChatMainActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        // Baseline count of voice rows already in the history.
        int voices = voices(list);
        // The info button switches the input over to the voice button.
        chat.findViewById(R.id.chat_box_btn_info).performClick();
        shadowOf(chat.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and are sent back to back, so the press lasts well under
        // a second.
        chat.findViewById(R.id.chat_box_btn_voice).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        chat.findViewById(R.id.chat_box_btn_voice).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(chat.getMainLooper()).idle();
        // The screen reports the short press with a toast and adds no voice row.
        assertEquals(chat.getString(R.string.record_time_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(voices, voices(list));
        assertTrue(server.requestsTo("img.market.example", "/API/UploadImg").isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmojiIsNotAddedWhenTheTextIsNearlyFull() throws Exception {
        StubServer.start();
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("9", "ann");
        ChatMainActivity chat = controller.get();
        EditText edit = chat.findViewById(R.id.chat_box_edit_keyword);
        StringBuilder text = new StringBuilder();
        // 989 characters plus the 9 of [emoji_1] would make 998, which setEmojiEdit refuses.
        for (int i = 0; i < 989; i++) {
            text.append('a');
        }
        edit.setText(text);
        // The caret sits at the end, so an accepted emoji is appended there.
        edit.setSelection(edit.length());
        chat.setEmojiEdit(new android.text.SpannableString("[emoji_1]"));
        assertEquals(989, edit.length());
        // One character fewer: 988 plus 9 is 997, which is accepted, so the cap lets 997 through
        // but not 998.
        edit.setText(text.substring(1));
        edit.setSelection(edit.length());
        chat.setEmojiEdit(new android.text.SpannableString("[emoji_1]"));
        assertTrue(edit.getText().toString().endsWith("a[emoji_1]"));
        controller.pause().stop().destroy();
    }
}
