/*
 * Checks the red packet notice screen against type 131 notices written straight into the local
 * NotifyTable before the screen opens. Each test stores one notice whose content is a JSON string
 * and builds RedPacketNotifyActivity. It then polls until a row with the expected text is laid out
 * and the stored notice's processed value has become 3. The row helper advances the main looper
 * and searches the RecyclerView's attached children by their second text view. Clicking a row must
 * start the guide screen for the new-register source, or a web page for an http source.
 */
package com.galritra.activity.chat.redpacket;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.silk.LuckyPacketNewUserGuideActivity;
import com.galritra.activity.web.ShowByGetUrlActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.entity.NotifiyVo;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The red packet notices (type 131): listed with their title and text, all marked seen; a tap opens the notice's target. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketNotifyActivityTest {
    /**
     * JUnit applies this rule around every test.
     */
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * Builds a new table wrapper on each call, over DBHelper's writable database.
     */
    private static NotifyTable table() {
        return new NotifyTable(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase());
    }

    private static NotifiyVo stored(long time) {
        // Finds the type 131 notice by the time each test sets; returns null if it is not there.
        for (NotifiyVo vo : table().query(131)) {
            if (vo.getTime() == time) {
                return vo;
            }
        }
        return null;
    }

    @Test
    public void listsTheRedPacketNoticesAndOpensTheNewUserGuide() throws Exception {
        StubServer.start();
        SignedInChat.start();
        long time = System.currentTimeMillis();
        NotifiyVo notice = new NotifiyVo();
        notice.setType(131);
        notice.setUserId("sys");
        notice.setTime(time);
        // The b markup must not appear in the row, whose text reads You got 5 coins.
        notice.setContent("{\"title\":\"Lucky packet\",\"content\":\"You got <b>5</b> coins\","
                + "\"image_url\":\"icon_lucky_packets_cyw\",\"source_url\":\"source_url_new_register\"}");
        table().insert(notice);

        RedPacketNotifyActivity screen = Robolectric.buildActivity(RedPacketNotifyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.request_notify_rec);
        // Both conditions are polled because the row appears and the notice is updated
        // asynchronously.
        StubServer.waitFor(() -> row(list, "You got 5 coins") != null && stored(time).getProcessed() == 3);
        View row = row(list, "You got 5 coins");
        // The title from the JSON goes into the first text view.
        assertEquals("Lucky packet", ((TextView) row.findViewById(R.id.request_notify_item_t1)).getText().toString());

        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LuckyPacketNewUserGuideActivity.class.getName(), next.getComponent().getClassName());
        // The source_url value is passed on unchanged as the url extra.
        assertEquals("source_url_new_register", next.getStringExtra("url"));
        screen.finish();
    }

    @Test
    public void aNoticeWithoutTitleHidesItAndOpensItsWebPage() throws Exception {
        StubServer.start();
        SignedInChat.start();
        // One millisecond later, so this notice's time key differs from the one in the other test.
        long time = System.currentTimeMillis() + 1;
        NotifiyVo notice = new NotifiyVo();
        notice.setType(131);
        notice.setUserId("sys");
        notice.setTime(time);
        // With no title and no image_url, the row hides both the title and the image views.
        notice.setContent("{\"content\":\"Open your packet\",\"source_url\":\"http://m.market.example/lucky\"}");
        table().insert(notice);

        RedPacketNotifyActivity screen = Robolectric.buildActivity(RedPacketNotifyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.request_notify_rec);
        StubServer.waitFor(() -> row(list, "Open your packet") != null && stored(time).getProcessed() == 3);
        View row = row(list, "Open your packet");
        assertEquals(View.GONE, row.findViewById(R.id.request_notify_item_t1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.request_notify_item_img).getVisibility());
        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // An http source opens the web page screen with the address as url.
        assertEquals(ShowByGetUrlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.market.example/lucky", next.getStringExtra("url"));
        screen.finish();
    }

    private static View row(RecyclerView list, String text) {
        // Advances the main looper 50 ms so pending adapter work reaches the list before it is
        // searched.
        shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only children currently laid out are searched, matched by their second text view; null
        // means the row is not shown yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (text.equals(((TextView) child.findViewById(R.id.request_notify_item_t2)).getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
