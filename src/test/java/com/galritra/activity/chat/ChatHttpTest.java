package com.galritra.activity.chat;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.R;
import com.galritra.control.ReaderImpl;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.MessageInfo;
import com.galritra.global.FeatureFunction;
import com.galritra.selection.chat.MessageActivity;
import com.galritra.service.SignedInChat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Voice clips of the chats that are fetched from their url into the audio folder. */
@RunWith(RobolectricTestRunner.class)
public class ChatHttpTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /** 100 AMR frames of 20 ms: a clip of two seconds. */
    static final String CLIP = "#!AMR\n" + "\u0004aaaaaaaaaaaa".repeat(100);
    static final String VOICE = "voice.market.example";

    StubServer server;

    @Before
    public void mounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start();
    }

    private static File saved(String url) {
        return new File(ReaderImpl.getAudioPath(RuntimeEnvironment.getApplication()), FeatureFunction.generator(url));
    }

    /** The row of the voice message with this packet id, or -1. */
    private static int row(ListView list, String id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageInfo && id.equals(((MessageInfo) item).getRawPacketId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aVoiceWhoseFileIsGoneIsFetchedAgainAndPlayable() throws Exception {
        String url = "https://voice.market.example/v/9.amr", id = "v" + System.nanoTime();
        server.answer(VOICE, "/v/9.amr", CLIP);
        SignedInChat.start();
        MessageInfo voice = new MessageInfo("{\"content\":\"" + url + "\",\"fromId\":\"9\",\"toId\":\"7\",\"type\":2,\"voiceTime\":2,\"sendTime\":"
                + System.currentTimeMillis() + "}", id);
        voice.setSendState(4);   // as AudioPlayListener marks a clip whose file is gone
        MessageTable table = new MessageTable(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase());
        table.insert(voice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class).putExtra("data", SignedInChat.user("9", "ann"));
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.chat_main_list_msg);
        StubServer.waitFor(() -> row(list, id) >= 0);
        list.getAdapter().getView(row(list, id), null, list);   // the row comes into view
        StubServer.waitFor(() -> ((MessageInfo) list.getAdapter().getItem(row(list, id))).getSendState() == 1);
        assertEquals(CLIP, new String(Files.readAllBytes(saved(url).toPath()), "UTF-8"));
        assertEquals(1, table.query("9", "7", "7").getSendState());
        assertEquals("2''", ((TextView) list.getAdapter().getView(row(list, id), null, list).findViewById(R.id.chat_talk_voice_num)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aShopRoomsVoiceIsFetchedIntoTheAudioFolder() throws Exception {
        String url = "https://voice.market.example/v/r1.amr";
        server.answer(VOICE, "/v/r1.amr", CLIP).answer("api.shop.example", "/Chat-selectMessage", "{\"code\":\"000000\",\"result\":["
                + "{\"uid\":\"u2\",\"type\":\"voice\",\"content\":\"" + url + "\",\"addtime\":20,\"room_code\":\"r1\",\"room_name\":\"Shop A\"}]}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("rid", "r1").putExtra("store_id", "s1");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        StubServer.waitFor(() -> saved(url).length() == CLIP.length());
        assertEquals(1, server.requestsTo(VOICE, "/v/r1.amr").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void aShopRoomsVoiceThatCannotBeFetchedSaysSo() throws Exception {
        server.answer("api.shop.example", "/Chat-selectMessage", "{\"code\":\"000000\",\"result\":["
                + "{\"uid\":\"u2\",\"type\":\"voice\",\"content\":\"https://voice.market.example/v/gone.amr\",\"addtime\":20,\"room_code\":\"r1\",\"room_name\":\"Shop A\"}]}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("rid", "r1").putExtra("store_id", "s1");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        String error = RuntimeEnvironment.getApplication().getString(R.string.download_voice_error);
        StubServer.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saved("https://voice.market.example/v/gone.amr").exists());
        controller.pause().stop().destroy();
    }
}
