package com.galritra.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.SendFileActivity;
import com.galritra.activity.silk.SendLuckyPacketChatActivity;
import com.galritra.control.ReaderImpl;
import com.galritra.entity.MessageInfo;
import com.galritra.fragment.EmojiFragment;
import com.galritra.service.SignedInChat;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat with user 9: an image and a voice message are uploaded, sent and shown with the echoed answer; an emoji goes into the text. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /** The last two messages shown, as sender:type:content. */
    private static List<String> lastTwo(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getAdapter().getCount() - 1; i >= 0 && out.size() < 2; i--) {
            if (list.getAdapter().getItem(i) instanceof MessageInfo) {
                MessageInfo m = (MessageInfo) list.getAdapter().getItem(i);
                out.add(0, m.getFromId() + ":" + m.getType() + ":" + m.getContent());
            }
        }
        return out;
    }

    /** Waits until the last two messages shown are the message sent and its echo. */
    private static void shows(ListView list, String lastTwo) throws InterruptedException {
        try {
            StubServer.waitFor(() -> lastTwo(list).toString().equals(lastTwo));
        } catch (AssertionError e) {
            assertEquals(e.getMessage(), lastTwo, lastTwo(list).toString());
        }
    }

    @Test
    public void sendsAPictureFromTheGallery() throws Exception {
        StubServer server = StubServer.start().answer("img.market.example", "/API/UploadImg",
                "{\"data\":[{\"Key\":\"http://img.market.example/p1.jpg\"}]}");
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("9", "ann");
        ChatMainActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        File picture = new File(chat.getFilesDir(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }

        chat.findViewById(R.id.chat_box_btn_add).performClick();
        chat.findViewById(R.id.chat_box_expra_btn_picture).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathlist", paths));

        shows(list, "[7:1:http://img.market.example/p1.jpg, 9:1:http://img.market.example/p1.jpg]");
        String upload = server.requestsTo("img.market.example", "/API/UploadImg").get(0).body;
        assertTrue(upload, upload.contains("name=\"type\"\r\n\r\n2") && upload.contains("\u0001\u0002\u0003"));
        controller.pause().stop().destroy();
    }

    @Test
    public void recordsAndSendsAVoiceMessage() throws Exception {
        StubServer server = StubServer.start().answer("img.market.example", "/API/UploadImg",
                "{\"data\":[{\"Key\":\"http://img.market.example/v1.amr\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("9", "ann");
        ChatMainActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);

        chat.findViewById(R.id.chat_box_btn_info).performClick();
        StubServer.waitFor(() -> chat.findViewById(R.id.chat_box_btn_voice).isShown());
        chat.findViewById(R.id.chat_box_btn_voice).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // The recorder of the test machine writes nothing: the recording it would have written.
        Field readerField = ChatMainActivity.class.getDeclaredField("mReaderImpl");
        readerField.setAccessible(true);
        Field fileField = ReaderImpl.class.getDeclaredField("file");
        fileField.setAccessible(true);
        File recording = (File) fileField.get(readerField.get(chat));
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{4, 5, 6});
        }
        Thread.sleep(1100);   // held for over a second
        chat.findViewById(R.id.chat_box_btn_voice).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        shows(list, "[7:2:http://img.market.example/v1.amr, 9:2:http://img.market.example/v1.amr]");
        assertTrue(server.requestsTo("img.market.example", "/API/UploadImg").get(0).body.contains("name=\"type\"\r\n\r\n3"));
        controller.pause().stop().destroy();
    }

    @Test
    public void sendsAFilePickedFromTheStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer server = StubServer.start().answer("img.market.example", "/API/UploadImg",
                "{\"data\":[{\"Key\":\"http://img.market.example/notes.txt\"}]}");
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("9", "ann");
        ChatMainActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("hello".getBytes());
        }

        chat.findViewById(R.id.chat_box_btn_add).performClick();
        chat.findViewById(R.id.chat_box_expra_btn_file).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        SendFileActivity files = Robolectric.buildActivity(SendFileActivity.class, pick).setup().get();
        ListView names = files.getListView();
        int row = 0;
        while (!"notes.txt".equals(((TextView) names.getAdapter().getView(row, null, names).findViewById(R.id.file_name)).getText().toString())) {
            row++;
        }
        names.performItemClick(names.getAdapter().getView(row, null, names), row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(files::isFinishing);
        Intent picked = shadowOf(files).getResultIntent();
        assertEquals("5B", picked.getStringExtra("filesize"));
        assertTrue(server.requestsTo("img.market.example", "/API/UploadImg").get(0).body.contains("hello"));

        shadowOf(chat).receiveResult(pick, shadowOf(files).getResultCode(), picked);
        StubServer.waitFor(() -> lastTwo(list).size() == 2 && lastTwo(list).get(1).startsWith("9:6:"));
        assertTrue(lastTwo(list).toString(), lastTwo(list).get(0).startsWith("7:6:") && lastTwo(list).get(0).contains("img.market.example\\/notes.txt"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLuckyPacketSentFromTheChatGoesIntoItAsItsLink() throws Exception {
        StubServer server = StubServer.start()
                .answer("main.market.example", "/Account/getSilkUserInfo", "{\"state\":{\"code\":0},\"data\":{\"TotalSilk\":12.5}}")
                .answer("main.market.example", "/RedPackage/SendluckyMoney", "{\"state\":{\"code\":0},\"data\":\"https://app-api.example/p/42\"}");
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("23", "sue");
        ChatMainActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.chat_main_list_msg);
        assertFalse(chat.findViewById(R.id.chat_box_expra_btn_picture).isShown());
        chat.findViewById(R.id.chat_box_btn_add).performClick();
        assertTrue("the add button opens the extras", chat.findViewById(R.id.chat_box_expra_btn_picture).isShown());
        chat.findViewById(R.id.chat_box_expra_btn_red_pack).performClick();
        Intent send = shadowOf(chat).getNextStartedActivityForResult().intent;
        SendLuckyPacketChatActivity packet = Robolectric.buildActivity(SendLuckyPacketChatActivity.class, send).setup().get();
        assertFalse("no amount keeps send off", packet.findViewById(R.id.btn_prepare_lucky_packet).isEnabled());
        ((EditText) packet.findViewById(R.id.et_lucky_packet_amount)).setText("3");
        packet.findViewById(R.id.btn_prepare_lucky_packet).performClick();
        StubServer.waitFor(packet::isFinishing);
        assertTrue(server.requestsTo("main.market.example", "/RedPackage/SendluckyMoney").get(0).body.contains("AmountDecimal=3"));

        shadowOf(chat).receiveResult(send, shadowOf(packet).getResultCode(), shadowOf(packet).getResultIntent());
        String link = new JSONObject().put("url", "https://app-api.example/p/42").put("des", chat.getString(R.string.best_wishes)).toString();
        // both sides, in either order with the chat's "not a friend yet" notice
        StubServer.waitFor(() -> ChatMainActivityTest.shown(list).containsAll(java.util.Arrays.asList("7:" + link, "23:" + link)));
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmojiPickedGoesIntoTheText() throws Exception {
        StubServer.start();
        ActivityController<ChatMainActivity> controller = SignedInChat.chatWith("9", "ann");
        ChatMainActivity chat = controller.get();
        chat.findViewById(R.id.chat_box_btn_imo).performClick();
        shadowOf(chat.getMainLooper()).idle();
        EmojiFragment page = (EmojiFragment) chat.getSupportFragmentManager().getFragments().get(0);
        GridView grid = (GridView) page.getView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 480);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("[" + grid.getAdapter().getItem(0) + "]", ((EditText) chat.findViewById(R.id.chat_box_edit_keyword)).getText().toString());
        controller.pause().stop().destroy();
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }
}
