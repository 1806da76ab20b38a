/*
 * Exercises a mixed set of screens under Robolectric. Most tests answer the endpoints a screen
 * calls, start it, and wait for the asynchronous load. They then check the rendered rows, the
 * posted form bodies, the result intent or the next queued activity. Some screens are instead
 * reached through helper methods on the app's central singleton, called from a bare host activity
 * whose queued intent is then started. This tests the extras those helpers build together with the
 * screen that reads them. Failure answers check that a screen shows a notice and keeps or hides
 * its list instead of closing.
 */
package com.galritra.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.wallet.MyWalletWithMessageActivity;
import com.galritra.activity.web.ShowSendOKFinishActivity;
import com.galritra.app.GalritraCenter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static com.galritra.activity.ETradeTestBase.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remaining top-level screens: scan result, success, wallet details, pickers, posting and image viewers. */
public class OtherScreensTest extends AccountTestBase {

    @Test
    public void scanResultShowsTheContentAndClosesWithout() {
        CaptureReslutActivity shown = start(CaptureReslutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureReslutActivity.class).putExtra("content", "ABC-123"));
        // With a content extra the screen shows it and stays open.
        assertEquals("ABC-123", ((TextView) shown.findViewById(R.id.text)).getText().toString());
        assertFalse(shown.isFinishing());
        // Without the content extra the screen finishes straight away.
        assertTrue(start(CaptureReslutActivity.class).isFinishing());
    }

    @Test
    public void commitSuccessGoesBackToTheFirstMainPage() {
        CommitSuccessActivity activity = start(CommitSuccessActivity.class);
        activity.findViewById(R.id.back_to_main).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalritraMainActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing page extra fail the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("page", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moneyDetailListsTheDollarRecordsAndOpensOne() throws Exception {
        // Two dollar records are served: an incoming top-up of 20 leaving 12.5, and an outgoing
        // fee of 1 leaving 11.5. Only the first is checked row by row.
        server.answer(MAIN, "/Service/GetFundsDetail", ok("{\"InfoList\":[{\"ID\":5,\"DealsName\":\"Top up\","
                + "\"OutorIn\":\"+\",\"CurrencyType\":\"USD\",\"DealsNumber\":\"20\",\"DealsType\":\"1\",\"Balance\":\"12.5\"},"
                + "{\"ID\":6,\"DealsName\":\"Fee\",\"OutorIn\":\"-\",\"CurrencyType\":\"USD\",\"DealsNumber\":\"1\",\"Balance\":\"11.5\"}]}"));
        MoneyDetailActivity activity = start(MoneyDetailActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.money_detail_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The screen asks for its dollar records, so CurrencyType=USD must be in the posted form.
        assertTrue(posted("/Service/GetFundsDetail").contains("CurrencyType=USD"));
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // OutorIn "+" and DealsNumber "20" combine into +$20 with the dollar sign.
        assertEquals("+$20", ((TextView) first.findViewById(R.id.money)).getText().toString());
        // The Balance value "12.5" is formatted with two decimals as $12.50.
        assertEquals("$12.50", ((TextView) first.findViewById(R.id.lastmoney)).getText().toString());
        // The list's refresh header is row 0: row 1 is the first record.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWalletWithMessageActivity.class.getName(), next.getComponent().getClassName());
        // The record's numeric ID 5 travels as the int extra Dealsid; the default of 0 keeps a
        // missing extra from matching.
        assertEquals(5, next.getIntExtra("Dealsid", 0));
        // The right header button opens the payment limit screen.
        activity.findViewById(R.id.nav_header_right_btn).performClick();
        assertEquals(PayLimitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedNextPageOfMoneyRecordsKeepsTheRecordsShown() throws Exception {
        server.answer(MAIN, "/Service/GetFundsDetail", ok("{\"InfoList\":[{\"ID\":5,\"DealsName\":\"Top up\","
                + "\"OutorIn\":\"+\",\"CurrencyType\":\"USD\",\"DealsNumber\":\"20\",\"DealsType\":\"1\",\"Balance\":\"12.5\"}]}"));
        MoneyDetailActivity activity = start(MoneyDetailActivity.class);
        PullToRefreshListView pull = activity.findViewById(R.id.money_detail_list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // From this point every request to this endpoint fails, so the next-page load receives the
        // busy failure.
        server.answer(MAIN, "/Service/GetFundsDetail", failed("busy"));
        com.galritra.activity.baseactivity.PullRefreshBaseTest.pullUp(pull);
        // Opening the screen already sends two requests to this endpoint, as the failed-load test
        // also waits for. A third request therefore marks the pull-up, and waiting until
        // refreshing stops ensures its failure has been handled.
        waitFor(() -> server.requestsTo(MAIN, "/Service/GetFundsDetail").size() == 3 && !pull.isRefreshing());
        // After a failed next page the list stays visible, unlike a failed first load, which hides
        // it.
        assertEquals(View.VISIBLE, pull.getVisibility());
    }

    @Test
    public void payLimitShowsTheLimitText() {
        PayLimitActivity activity = start(PayLimitActivity.class);
        CharSequence text = ((TextView) activity.findViewById(R.id.content)).getText();
        // The view holds the HTML string resource parsed into styled text, so the test compares
        // plain strings to ignore the styling.
        assertEquals(android.text.Html.fromHtml(activity.getString(R.string.wallethp)).toString(), text.toString());
        // Rules out both sides being empty, which would let the equality pass without any text
        // shown.
        assertFalse(text.toString().isEmpty());
    }

    @Test
    public void chooseProductSearchesTheUsersProductsAndOpensOne() throws Exception {
        server.answer(MAIN, "/Service/GetMyProductPageListNew",
                ok("[{\"ProductID\":\"88\",\"ProductName\":\"Lamp\",\"Currency\":\"$\",\"MinPrice\":\"1\",\"MaxPrice\":\"2\",\"BatchNum\":\"5\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseProductActivity.class)
                .putExtra("type", 1).putExtra("toUserId", "42");
        ChooseProductActivity activity = start(ChooseProductActivity.class, intent);
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.pull_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.requestsTo(MAIN, "/Service/GetMyProductPageListNew").get(0).body.contains("UserID=42"));
        assertEquals("Lamp", ((TextView) row(list, 0).findViewById(R.id.o2o_product_context_tv)).getText().toString());
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("productID"));

        // An empty answer for the search leaves the list with no items and makes the no-product
        // notice visible.
        server.answer(MAIN, "/Service/GetMyProductPageListNew", ok("[]"));
        EditText search = activity.findViewById(R.id.group_search_edit);
        search.setText("desk");
        // The search runs on the keyboard's search action, so the action is sent explicitly. The
        // second recorded request must then carry KeyWord=desk.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.requestsTo(MAIN, "/Service/GetMyProductPageListNew").get(1).body.contains("KeyWord=desk"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_choose_no_product).getVisibility());
    }

    @Test
    public void companyEnvironmentOpensTheTappedImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComenvActivity.class)
                .putStringArrayListExtra("workimages", new ArrayList<>(Arrays.asList("https://img.example/a.png", "https://img.example/b.png")));
        ComenvActivity activity = start(ComenvActivity.class, intent);
        ListView list = activity.findViewById(R.id.image_list);
        assertEquals(2, list.getAdapter().getCount());
        // This list has no refresh header, so position 1 is the second image, whose URL becomes
        // the imageurl extra.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseSmoothImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://img.example/b.png", next.getStringExtra("imageurl"));
    }

    @Test
    public void filterPickerReturnsTheChosenMoqLevel() {
        FilterViewActivity activity = start(FilterViewActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        // The picker offers four MOQ rows. Clicking position 1 closes it with moqLv 2, so the
        // returned level is not the raw row index.
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("moqLv", 0));
    }

    @Test
    public void postingABusinessChanceSendsTheTextAndTypeAndShowsTheScore() throws Exception {
        server.answer(MAIN, "/Service/GetOpportunityExample", ok("{\"ExampleContent\":\"Buying 100 lamps\"}"));
        server.answer(MAIN, "/Service/PubOpportunityAddScore", ok("15"));
        NewSendInfoActivity activity = start(NewSendInfoActivity.class);
        // The example text fetched on start is appended to the input's hint, so only the hint's
        // end is matched.
        waitFor(() -> String.valueOf(((TextView) activity.findViewById(R.id.example_text)).getHint()).endsWith("Buying 100 lamps"));
        // With no text entered, sending is refused with the empty-content toast.
        activity.findViewById(R.id.sendt_text).performClick();
        assertEquals(activity.getString(R.string.send_business_chance_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.send_image_edit)).setText("Need 50 chairs");
        // With text but no buy or sell choice, a second refusal asks for the type.
        activity.findViewById(R.id.sendt_text).performClick();
        assertEquals(activity.getString(R.string.please_choose_send_type), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) activity.findViewById(R.id.buy)).setChecked(true);
        // With buy chosen, the post goes out with BOTypeID=2; the sell test expects 1.
        activity.findViewById(R.id.sendt_text).performClick();
        // The wait ends on either a queued next screen or the activity finishing; the following
        // assertions require both.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing());
        String body = posted("/Service/PubOpportunityAddScore");
        // The body is form-encoded, so the spaces in the content appear as plus signs.
        assertTrue(body, body.contains("BOTypeID=2") && body.contains("Content=Need+50+chairs"));
        assertTrue(activity.isFinishing());
        // A successful buy post stores "2" under buy in the shared helper for key "7".
        assertEquals("2", GalritraCenter.getInstance().sharedHelper.getMultiString("7", "buy"));
        // The confirmation screen is started from the intent the posting screen queued before
        // finishing.
        ShowSendOKFinishActivity done = start(ShowSendOKFinishActivity.class, shadowOf(activity).getNextStartedActivity());
        done.findViewById(R.id.nav_header_right_btn).performClick();
        assertTrue("its OK closes the notice", done.isFinishing());
    }

    @Test
    public void photoPagerOpensAtTheTappedPictureAndCountsPages() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SparseArray<ImageView> thumbs = new SparseArray<>();
        // Three thumbnails are keyed by position 0 to 2, one per URL.
        for (int i = 0; i < 3; i++) {
            thumbs.put(i, new ImageView(host));
        }
        // Index 1 is passed as the tapped picture, so the pager should open on the second of three
        // images.
        GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(host,
                Arrays.asList("https://img.example/1.png", "https://img.example/2.png", "https://img.example/3.png"), thumbs, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PhotoBrowseViewpagerActivity activity = start(PhotoBrowseViewpagerActivity.class, intent);
        // The counter is one-based: index 1 shows 2/3, and moving to index 2 shows 3/3.
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.size_text)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.size_text)).getText().toString());
    }

    @Test
    public void photoPagerWithoutThumbnailsClosesAfterCallingThroughToOnCreate() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // An empty thumbnail array is passed with index 0 to reach the screen's close-on-create
        // path.
        GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(host,
                Arrays.asList("https://img.example/1.png"), new SparseArray<>(), 0);
        // Only create is driven, since the checks concern what onCreate leaves behind.
        PhotoBrowseViewpagerActivity activity = Robolectric.buildActivity(PhotoBrowseViewpagerActivity.class,
                shadowOf(host).getNextStartedActivity()).create().get();
        // the platform throws SuperNotCalledException after an onCreate that left this unset
        assertTrue(org.robolectric.util.ReflectionHelpers.<Boolean>getField(activity, "mCalled"));
        // The screen must still finish, even though onCreate called through to the platform.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smoothImageShowsTheTappedPictureAndClosesOnTap() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The helper passes the local path unchanged as the imageurl extra.
        GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(host, "/sdcard/p.png", new ImageView(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("/sdcard/p.png", intent.getStringExtra("imageurl"));
        BrowseSmoothImageActivity activity = start(BrowseSmoothImageActivity.class, intent);
        activity.findViewById(R.id.browse_smooth_image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dynamicsPageLoadsInPlaceAndOpensOtherLinksOnTheirOwnScreen() {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.galritra.fragment.OrderFragment fragment = new com.galritra.fragment.OrderFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the visibility
        // hint is set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The first assertion expects the dynamics index to be loaded once the fragment is marked
        // visible to the user.
        fragment.setUserVisibleHint(true);
        android.webkit.WebView web = host.findViewById(R.id.MyWebView);
        assertEquals("https://api.shop-service.example/dynamic/index", shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL on the index path returns true and is loaded inside the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://api.shop-service.example/dynamic/index?page=2"));
        assertEquals("https://api.shop-service.example/dynamic/index?page=2", shadowOf(web).getLastLoadedUrl());
        // Any other URL also returns true, but it is handed to a separate screen in the url extra
        // instead of loading in place.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://api.shop-service.example/dynamic/detail/3"));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(com.galritra.activity.web.ShowByGetUrlAndNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.shop-service.example/dynamic/detail/3", next.getStringExtra("url"));
    }

    @Test
    public void filterPickerMapsTheYesNoRowsOfSampleAndQuality() {
        // Type 1 makes the rows sample choices; position 1 returns sample 0.
        FilterViewActivity sample = start(FilterViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterViewActivity.class).putExtra("type", 1));
        shadowOf((ListView) sample.findViewById(R.id.listview)).performItemClick(1);
        assertEquals(0, shadowOf(sample).getResultIntent().getIntExtra("sample", -1));
        // Type 2 makes the rows quality choices; the same position 1 returns good 2. The two
        // pickers therefore map one row to different values, and -1 defaults make a missing extra
        // fail.
        FilterViewActivity good = start(FilterViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterViewActivity.class).putExtra("type", 2));
        shadowOf((ListView) good.findViewById(R.id.listview)).performItemClick(1);
        assertEquals(2, shadowOf(good).getResultIntent().getIntExtra("good", -1));
    }

    @Test
    public void aRefusedPostShowsTheServersMessageAndStays() throws Exception {
        // The failure text from the server is expected to reach the user as a toast.
        server.answer(MAIN, "/Service/PubOpportunityAddScore", failed("Daily limit reached"));
        NewSendInfoActivity activity = start(NewSendInfoActivity.class);
        ((EditText) activity.findViewById(R.id.send_image_edit)).setText("Need 50 chairs");
        ((android.widget.RadioButton) activity.findViewById(R.id.sell)).setChecked(true);
        activity.findViewById(R.id.sendt_text).performClick();
        waitFor(() -> "Daily limit reached".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Choosing sell sends BOTypeID=1.
        assertTrue(posted("/Service/PubOpportunityAddScore").contains("BOTypeID=1"));
        // A refused post leaves the screen open so the user can try again.
        assertFalse(activity.isFinishing());
        // After a refusal, nothing is stored under buy for key "7".
        assertEquals("", GalritraCenter.getInstance().sharedHelper.getMultiString("7", "buy"));
    }

    @Test
    public void aFailedMoneyDetailShowsTheNoRecordsNotice() throws Exception {
        server.answer(MAIN, "/Service/GetFundsDetail", failed("busy"));
        MoneyDetailActivity activity = start(MoneyDetailActivity.class);
        View pager = activity.findViewById(R.id.money_detail_viewpager);
        // A failed first load still sends both opening requests, and the screen then hides its
        // list.
        waitFor(() -> server.requestsTo(MAIN, "/Service/GetFundsDetail").size() == 2 && pager.findViewById(R.id.money_detail_list).getVisibility() == View.GONE);
        // The no-records notice inside the pager takes the place of the hidden list.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.money_change).getVisibility());
    }
}
