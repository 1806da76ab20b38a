/*
 * Tests store notices in NotifyTable for the signed-in user, open a notification page and check
 * what it shows and what a tap does. The store helper gives each notice a unique time, and rowOf
 * finds that notice's row in a page's list by its time and type. After a tap, the tests read the
 * new processed state back from the table, the intent started, the dialog shown or the request the
 * StubServer received. Friend requests are answered through a dialog; other notices open their
 * detail, an order, a web page or a fetched headline.
 */
package com.galritra;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.activity.chat.redpacket.AppNotifyActivity;
import com.galritra.activity.order.OrderDetailActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.db.UserTable;
import com.galritra.entity.NotifiyVo;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification pages list what NotifyTable holds for the user and act on a tapped row. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    /**
     * Seconds since the epoch at class load; store increments it first, so each stored notice gets
     * a new, larger time.
     */
    private static long time = System.currentTimeMillis() / 1000;

    /** Stores a notice for the signed-in user 7; the time keeps it apart from other tests' rows. */
    static NotifiyVo store(int type, String userId, String content) {
        NotifiyVo vo = new NotifiyVo();
        vo.setType(type);
        vo.setUserId(userId);
        vo.setContent(content);
        // The time is what rowOf and processed match on, so it must differ between notices.
        vo.setTime(++time);
        new NotifyTable(db()).insert(vo);
        return vo;
    }

    static SQLiteDatabase db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The row of the stored notice in the list, or -1. */
    static int rowOf(ListView list, NotifiyVo vo) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            NotifiyVo row = (NotifiyVo) adapter.getItem(i);
            // Both time and type must match, so a notice of another type stored with the same time
            // is not taken.
            if (row.getTime() == vo.getTime() && row.getType() == vo.getType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the processed state of the row whose time matches, or -1 when the notice is not in
     * the rows.
     */
    static int processed(List<NotifiyVo> rows, NotifiyVo vo) {
        for (NotifiyVo row : rows) {
            if (row.getTime() == vo.getTime()) {
                return row.getProcessed();
            }
        }
        return -1;
    }

    /**
     * Inflates a fresh view of the row and passes the row as both position and id.
     */
    static void click(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void newFriendsAgreesToAFriendRequest() throws Exception {
        StubServer server = StubServer.start().answer("chat.market.example", "/Chart-api", "{\"state\":{\"code\":0}}");
        SignedInChat.start();
        // ann is stored as a user so the request can be shown with her.
        new UserTable(db()).insert(SignedInChat.user("9", "ann"), -999);
        // Type 2 is a friend request from user 9.
        NotifiyVo request = store(2, "9", "");

        NewFriendActivity page = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        int row = rowOf(list, request);
        assertTrue(row >= 0);
        click(list, row);
        // The positive button agrees to the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Agreeing sets the notice's processed state to 1.
        StubServer.waitFor(() -> processed(new NotifyTable(db()).queryFriendNotify(), request) == 1);
        // The agree request names friend 9 and the signed-in user 7.
        assertTrue(server.requestsTo("chat.market.example", "/Chart-api").get(0).body.contains("fuid=9&action=be_friend&uid=7"));
        // The row's processed text changes to the has-added string once the list is refreshed.
        StubServer.waitFor(() -> page.getString(R.string.has_added).equals(
                ((TextView) list.getAdapter().getView(rowOf(list, request), null, list).findViewById(R.id.processed)).getText().toString()));
        page.finish();
    }

    @Test
    public void aRefusedRequestIsKeptAsRefused() throws Exception {
        StubServer server = StubServer.start().answer("chat.market.example", "/Chart-api", "{\"state\":{\"code\":0}}");
        SignedInChat.start();
        new UserTable(db()).insert(SignedInChat.user("24", "hal"), -999);
        NotifiyVo request = store(2, "24", "");

        NewFriendActivity page = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        click(list, rowOf(list, request));
        // The negative button refuses; the notice is stored as refused and the refuse request
        // sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        StubServer.waitFor(() -> processed(new NotifyTable(db()).queryFriendNotify(), request) == NotifiyVo.STATE_REFUSED);
        assertEquals("toUid=24&action=refuse_f&uid=7", server.requestsTo("chat.market.example", "/Chart-api").get(0).body);
        page.finish();
    }

    @Test
    public void aRequestLeftUndecidedIsOfferedAgain() throws Exception {
        // No stub is started, since a cancelled dialog sends nothing.
        SignedInChat.start();
        new UserTable(db()).insert(SignedInChat.user("25", "ivy"), -999);
        NotifiyVo request = store(2, "25", "");

        NewFriendActivity page = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        click(list, rowOf(list, request));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling and idling lets the dismissal run; the next tap must then open a new dialog
        // that is showing.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        click(list, rowOf(list, request));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        page.finish();
    }

    @Test
    public void aNoticeOpensItsDetail() throws Exception {
        StubServer.start();
        SignedInChat.start();
        // A type 5 notice carries its text in content.
        NotifiyVo notice = store(5, "0", "The fair opens at nine");

        NotifyActivity page = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        click(list, rowOf(list, notice));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NotifyDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tap marks the notice viewed before the detail is read.
        assertEquals(NotifiyVo.STATE_VIEWED, processed(new NotifyTable(db()).query(), notice));
        // The detail page is built from the started intent and shows the notice's content.
        NotifyDetailActivity detail = Robolectric.buildActivity(NotifyDetailActivity.class, next).setup().get();
        assertEquals("The fair opens at nine", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        page.finish();
    }

    @Test
    public void aFriendsNoticeArrivingAboveAWalletNoticeShowsItsAvatar() throws Exception {
        StubServer.start();
        SignedInChat.start();
        new UserTable(db()).insert(SignedInChat.user("9", "ann"), -999);
        // A type 1024 notice is shown without an avatar, as the assertion on row 0 checks.
        store(1024, "0", "");

        NotifyActivity page = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.avatar_box).getVisibility());
        // This notice is stored after the page loaded, so it appears only when the broadcast makes
        // the page reload; idle delivers that broadcast.
        NotifiyVo request = store(5, "9", "");
        page.sendBroadcast(new Intent("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE"));
        shadowOf(Looper.getMainLooper()).idle();

        // Its larger time puts it at row 0, above the earlier notice, and its row shows ann with
        // the avatar visible.
        assertEquals(0, rowOf(list, request));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ann", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.avatar_box).getVisibility());
        page.finish();
    }

    @Test
    public void systemNoticesAreMarkedViewedAndAnOrderNoticeOpensTheOrder() throws Exception {
        StubServer.start();
        SignedInChat.start();
        NotifiyVo notice = store(5, "0", "The fair opens at nine");
        // A type 110 notice carries the order id as JSON in its content.
        NotifiyVo order = store(110, "0", "{\"orderID\":\"A17\"}");

        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Opening the page alone marks the system notice viewed, before any tap.
        assertEquals(NotifiyVo.STATE_VIEWED, processed(new NotifyTable(db()).query(), notice));
        ListView list = page.findViewById(R.id.notify_list);
        click(list, rowOf(list, order));
        assertEquals(NotifiyVo.STATE_VIEWED, processed(new NotifyTable(db()).query(), order));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped order notice opens the order with the id "A17" read from its content.
        assertEquals("A17", next.getStringExtra("order_id"));
        page.finish();
    }

    @Test
    public void aHeadlineNoticeIsFetchedAndShownInADialog() throws Exception {
        StubServer server = StubServer.start().answer("main.market.example", "/Service/GetPushNews",
                "{\"state\":{\"code\":0},\"data\":{\"Type\":\"2\",\"Content\":\"Fair at nine\"}}");
        SignedInChat.start();
        // A type 71 notice's content "N55" is sent as NewsID to fetch the headline.
        NotifiyVo headline = store(71, "0", "N55");

        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        click(list, rowOf(list, headline));
        // The headline arrives after the tap, so the test waits for a dialog that has its message
        // view.
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fair at nine", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertTrue(server.requestsTo("main.market.example", "/Service/GetPushNews").get(0).body.contains("NewsID=N55"));
        // The dialog's ok button dismisses it.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(!dialog.isShowing());
        page.finish();
    }

    @Test
    public void aHeadlineNoticeWithoutContentIsIgnored() throws Exception {
        StubServer server = StubServer.start();
        SignedInChat.start();
        // With null content the tap starts nothing and sends no request.
        NotifiyVo headline = store(71, "0", null);

        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        click(list, rowOf(list, headline));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(server.requestsTo("main.market.example", "/Service/GetPushNews").isEmpty());
        page.finish();
    }

    @Test
    public void appNoticesShowTheirTitleAndOpenTheirPage() throws Exception {
        StubServer.start();
        SignedInChat.start();
        // A type 132 notice holds title, content and source URL as JSON.
        NotifiyVo notice = store(132, "0", "{\"title\":\"Coupons\",\"content\":\"Ten off\",\"source_url\":\"https://www.portal.example/c\"}");

        AppNotifyActivity page = Robolectric.buildActivity(AppNotifyActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.request_notify_rec);
        // Waits until the notice is marked viewed and the recycler has laid out at least one item.
        StubServer.waitFor(() -> processed(new NotifyTable(db()).query(132), notice) == NotifiyVo.STATE_VIEWED
                && list.getChildCount() > 0);
        TextView title = null;
        // Scans the laid-out items for the one titled "Coupons".
        for (int i = 0; i < list.getChildCount() && title == null; i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.request_notify_item_t1);
            if ("Coupons".equals(t.getText().toString())) {
                title = t;
            }
        }
        assertTrue(title != null);
        ((android.view.View) title.getParent()).performClick();

        // Clicking that item opens the web page with the notice's source URL under "url".
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowByGetUrlAndNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.portal.example/c", next.getStringExtra("url"));
        page.finish();
    }
}
