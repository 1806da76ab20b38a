/*
 * Drives several top-level screens under Robolectric against a scripted server. Each test
 * registers canned answers for the endpoints a screen calls, starts the activity through the
 * shared base class, and polls with waitFor until background loading reaches the views. It then
 * checks what is shown, copied to the clipboard, posted, or queued as the next activity. Answers
 * are registered before start because the screens request data while being created. A second
 * answer for the same path is registered mid-test where a screen's next page or next screen needs
 * it.
 */
package com.galritra.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.PullRefreshBaseTest;
import com.galritra.activity.mine.AppSuccessActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend search, the recommended search and the other top-level screens. */
public class FriendsRecommendTest extends AccountTestBase {

    @Test
    public void recommendedSearchTakesAChosenCategory() throws Exception {
        // The answer holds a single category, so the label container should end with exactly one
        // child; both the wait and the click on child 0 depend on that.
        server.answer(MAIN, "/ProductAbout/GetUserCateList", ok("[{\"Cid\":\"3\",\"Cname\":\"Toys\"}]"));
        RecommSelectActivity activity = start(RecommSelectActivity.class);
        ViewGroup labels = activity.findViewById(R.id.recomm_select_labelclass_layout);
        waitFor(() -> labels.getChildCount() == 1);
        // Tapping a label copies its category name into the search field, so the expected text is
        // the Cname value, not the Cid.
        labels.getChildAt(0).performClick();
        assertEquals("Toys", ((EditText) activity.findViewById(R.id.recomm_select_et)).getText().toString());
    }

    @Test
    public void headlinesListTheServersNews() throws Exception {
        server.answer(MAIN, "/Service/GetNewsPageInfo",
                ok("[{\"NewsTitle\":\"Fair opens\",\"CreateTime\":\"2026-12-01\",\"NewsID\":\"1\",\"LinkPath\":\"https://news.example/1\"}]"));
        HeadlineActivity activity = start(HeadlineActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.head_line_list)).getRefreshableView();
        // Loading is asynchronous, so the test waits until an adapter exists and holds at least
        // one row before reading from it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Header views come before the data rows in the list's adapter, so the first news item
        // sits at the index equal to the header count.
        int row = list.getHeaderViewsCount();
        // Passing a null convertView makes the adapter inflate a fresh row, so the title can be
        // read without laying out the list.
        TextView title = list.getAdapter().getView(row, null, list).findViewById(R.id.news_title);
        assertEquals("Fair opens", title.getText().toString());
    }

    @Test
    public void theNextHeadlinePageReachesTheListOnlyOnTheMainThread() throws Exception {
        server.answer(MAIN, "/Service/GetNewsPageInfo", ok("[{\"NewsTitle\":\"Fair opens\",\"NewsID\":\"1\"}]"));
        HeadlineActivity activity = start(HeadlineActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.head_line_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first page's row count is kept so that the second page's arrival can be checked as
        // exactly one more row.
        int shown = list.getAdapter().getCount();
        server.answer(MAIN, "/Service/GetNewsPageInfo", ok("[{\"NewsTitle\":\"Port news\",\"NewsID\":\"2\"}]"));
        // The pull-up gesture asks the screen for its next page, which is served by the second
        // answer just registered.
        PullRefreshBaseTest.pullUp(activity.findViewById(R.id.head_line_list));
        // the page is parsed on another thread; until the main looper handles its message (1, UPDATE_NEWS) the list keeps its rows
        for (long end = System.currentTimeMillis() + 10000; !activity.handler.hasMessages(1) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The message is queued but has not run, so the adapter must still report the first page's
        // count. A worker thread that changed the list directly would already show the extra row
        // here.
        assertEquals(shown, list.getAdapter().getCount());
        // The second page adds one item, so the count must reach shown + 1.
        waitFor(() -> list.getAdapter().getCount() == shown + 1);
    }

    @Test
    public void applicationSuccessShowsTheCallersTitleAndMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSuccessActivity.class)
                .putExtra("title", "Sent").putExtra("msg", "We will call you");
        AppSuccessActivity activity = start(AppSuccessActivity.class, intent);
        String shown = ((TextView) activity.findViewById(R.id.tv_success)).getText().toString();
        // Title and message share one text view, so only its start and end are checked, and any
        // separator between them is left free.
        assertTrue(shown.startsWith("Sent") && shown.endsWith("We will call you"));
    }

    @Test
    public void myInvitationShowsTheCodeAndCopiesIt() throws Exception {
        MyInvitationActivity activity = start(MyInvitationActivity.class);
        android.widget.Button code = activity.findViewById(R.id.invitation_btn);
        // The button text ends with the invitation code after a colon. The same 7 is expected on
        // the clipboard and as InviteID in the record request.
        assertTrue(code.getText().toString().endsWith(":7"));
        code.performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("7", clipboard.getText().toString());
        // the copy notice closes itself from a timer thread after 2 s: within this test, not the next
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> !notice.isShowing());
        // Both record endpoints are answered before the record screen starts, because that screen
        // requests the totals and the first page of records.
        server.answer(MAIN, "/UserAbout/GetInviteMoney", ok("{\"TotalAmount\":12.5,\"NotAccount\":2}"))
                .answer(MAIN, "/UserAbout/GetInviteList", ok("[{\"UserName\":\"ann\",\"IncomeType\":1,\"Myoney\":\"3\"}]"));
        activity.findViewById(R.id.my_invitation_how).performClick();
        // The intent queued by the tap is launched as a real activity so that its loading can be
        // observed.
        MyInvitationRecordActivity records = start(MyInvitationRecordActivity.class, shadowOf(activity).getNextStartedActivity());
        TextView total = records.findViewById(R.id.invitation_record_money);
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecycleView) records.findViewById(R.id.pull_list)).getRefreshableView();
        // Waits for both answers to land: one record in the list and a non-empty total. Checking
        // only one of them could read the other before it is filled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && total.length() > 0);
        assertEquals("12.5", total.getText().toString());
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 1080 by 1920 first. Otherwise findViewHolderForAdapterPosition has no holder to
        // return for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ann", ((TextView) row.findViewById(R.id.invitation_record_user)).getText().toString());
        // The record with IncomeType 1 and Myoney "3" is expected to show its amount as +3.
        assertEquals("+3", ((TextView) row.findViewById(R.id.invitation_record_num)).getText().toString());
        assertTrue(posted("/UserAbout/GetInviteList").contains("InviteID=7"));
    }

    @Test
    public void commentsInfoShowsTheCommentAndLinksToTheReviews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsInfoActivity.class)
                .putExtra("info", "Good seller").putExtra("id", "55");
        CommentsInfoActivity activity = start(CommentsInfoActivity.class, intent);
        assertEquals("Good seller", ((TextView) activity.findViewById(R.id.comment_info)).getText().toString());
        activity.findViewById(R.id.nav_header_right_btn).performClick();
        // The reviews link is built from the id extra, so 55 must appear in the ProductJump path
        // of the URL handed to the next screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("product_id_url_key").contains("/ProductJump/55?"));
    }

    @Test
    public void shakingFindsAFriendAndShowsIt() throws Exception {
        server.answer(MAIN, "/Service/GetRandomUser", ok("{\"username\":\"ann\",\"nickname\":\"Ann\",\"usersign\":\"hello\"}"));
        android.hardware.SensorManager sensors = (android.hardware.SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        // The shadow sensor manager starts with no sensors, so an accelerometer is added before
        // the activity starts and looks one up.
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeFriendActivity activity = start(ShakeFriendActivity.class);
        // Sends two readings 100 ms apart, one at rest and one at 40 on every axis; the jump
        // between them is what the screen should treat as a shake.
        for (float g : new float[] {0f, 40f}) {
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                    .newBuilder(accelerometer, new float[] {g, g, g}).build());
        }
        // Runs main-thread work due within the next 2 s, so posted or delayed steps that follow
        // the shake get to execute.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ViewGroup found = activity.findViewById(R.id.shake_item_layout);
        // The found user's row is inflated into the layout only after the answer arrives, so the
        // test waits for its sign view to exist.
        waitFor(() -> found.findViewById(R.id.shake_sign) != null);
        assertEquals("Ann", ((TextView) found.findViewById(R.id.name)).getText().toString());
        assertEquals("hello", ((TextView) found.findViewById(R.id.shake_sign)).getText().toString());
    }
}
