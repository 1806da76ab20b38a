package com.galritra.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.da.lon.wang.xlg.activity.OrderActivityTest;
import com.galritra.R;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.entity.Login;
import com.galritra.entity.SendInfo;
import com.galritra.view.MultiStateView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business chances: the user's posts, the matches of one post and the image browser. */
public class MatchInfoTest extends AccountTestBase {

    static final String TWO_POSTS = ok("[{\"OpportunityID\":\"51\",\"Content\":\"Need chairs\",\"UserName\":\"tom\"},"
            + "{\"OpportunityID\":\"52\",\"Content\":\"Sell desks\",\"UserName\":\"tom\"}]");

    /** A voice clip of 100 AMR frames of 20 ms: two seconds. */
    static final String CLIP = "#!AMR\n" + "\u0004aaaaaaaaaaaa".repeat(100);
    static final String VOICE = "voice.market.example";

    @Test
    public void myVoicePostIsDownloadedShowsItsLengthAndIsNotPlayedOnceItsClipIsGone() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        server.answer(VOICE, "/v/51.amr", CLIP);
        server.answer(MAIN, "/Service/GetMyOpportunityPageList",
                ok("[{\"OpportunityID\":\"51\",\"Content\":\"\",\"Audios\":\"https://voice.market.example/v/51.amr\",\"UserName\":\"tom\"}]"));
        MatchInfoActivity activity = start(MatchInfoActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.match_info_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2 && !((SendInfo) list.getAdapter().getItem(1)).getAudios().startsWith("http"));
        assertEquals(1, server.requestsTo(VOICE, "/v/51.amr").size());
        assertEquals("2''", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.voice_time)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(new File(((SendInfo) list.getAdapter().getItem(1)).getAudios()).delete());
        row.findViewById(R.id.play_image).performClick();
        assertEquals(0, ((SeekBar) row.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void aVoicePostBoundToTheRowOfADeletedPostShowsItsPlayButton() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        server.answer(VOICE, "/v/52.amr", CLIP);
        server.answer(MAIN, "/Service/GetMyOpportunityPageList", ok("[{\"OpportunityID\":\"51\",\"Content\":\"Need chairs\",\"IsDelete\":\"1\",\"UserName\":\"tom\"},"
                + "{\"OpportunityID\":\"52\",\"Content\":\"\",\"Audios\":\"https://voice.market.example/v/52.amr\",\"UserName\":\"tom\"}]"));
        MatchInfoActivity activity = start(MatchInfoActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.match_info_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 3 && !((SendInfo) list.getAdapter().getItem(2)).getAudios().startsWith("http"));
        View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.play_image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.seekbar).getVisibility());
    }

    @Test
    public void myPostsAreListedAndOneOpensItsMatches() throws Exception {
        server.answer(MAIN, "/Service/GetMyOpportunityPageList", TWO_POSTS);
        MatchInfoActivity activity = start(MatchInfoActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.match_info_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount());
        assertTrue(posted("/Service/GetMyOpportunityPageList").contains("UserID=7"));
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Need chairs", ((TextView) first.findViewById(R.id.content)).getText().toString());
        // The list's refresh header is row 0: row 1 is the first post.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchInfoOtherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("51", ((SendInfo) next.getSerializableExtra("GetOpportunityList")).getOpportunityID());
        shadowOf(activity).receiveResult(next, android.app.Activity.RESULT_OK, new Intent().putExtra("isgotop", false).putExtra("isremove", true));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void noPostsShowTheEmptyStateWhoseButtonOpensPosting() throws Exception {
        server.answer(MAIN, "/Service/GetMyOpportunityPageList", ok("[]"));
        MatchInfoActivity activity = start(MatchInfoActivity.class);
        MultiStateView states = activity.findViewById(R.id.multistateview);
        waitFor(() -> states.getViewState() == MultiStateView.ViewState.EMPTY);
        states.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_btn).performClick();
        assertEquals(NewSendInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void matchesFollowThePostAndOpenTheChatWithTheirPoster() throws Exception {
        server.answer(MAIN, "/Service/GetOpportunityList", ok("[{\"OpportunityID\":\"60\",\"Content\":\"Have chairs\",\"UserName\":\"ann\"}]"));
        server.answer(MAIN, "/Service/GetSupplierDetailByID", ok("{\"Uid\":\"99\",\"UserName\":\"ann\"}"));
        SendInfo post = new SendInfo();
        post.setOpportunityID("51");
        post.setContent("Need chairs");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchInfoOtherActivity.class).putExtra("GetOpportunityList", post);
        MatchInfoOtherActivity activity = start(MatchInfoOtherActivity.class, intent);
        assertEquals(1, OrderActivityTest.notExported("com.galritra.galritra_action_create_success"));
        ListView list = activity.findViewById(R.id.match_info_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(posted("/Service/GetOpportunityList").contains("OpportunityID=51"));
        assertEquals("Have chairs", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.content)).getText().toString());
        shadowOf(list).performItemClick(1);
        waitFor(() -> !server.requestsTo(MAIN, "/Service/GetSupplierDetailByID").isEmpty());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(posted("/Service/GetSupplierDetailByID").contains("username=ann"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("99", ((Login) chat.getSerializableExtra("data")).uid);
        activity.finish();
    }

    @Test
    public void aVoiceMatchIsDownloadedShowsItsLengthAndIsNotPlayedOnceItsClipIsGone() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        server.answer(VOICE, "/v/60.amr", CLIP);
        server.answer(MAIN, "/Service/GetOpportunityList",
                ok("[{\"OpportunityID\":\"60\",\"Content\":\"\",\"Audios\":\"https://voice.market.example/v/60.amr\",\"UserName\":\"ann\"}]"));
        SendInfo post = new SendInfo();
        post.setOpportunityID("51");
        post.setContent("Need chairs");
        MatchInfoOtherActivity activity = start(MatchInfoOtherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatchInfoOtherActivity.class).putExtra("GetOpportunityList", post));
        ListView list = activity.findViewById(R.id.match_info_list);
        waitFor(() -> list.getAdapter().getCount() == 2 && !((SendInfo) list.getAdapter().getItem(1)).getAudios().startsWith("http"));
        assertEquals(1, server.requestsTo(VOICE, "/v/60.amr").size());
        assertEquals("2''", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.voice_time)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(new File(((SendInfo) list.getAdapter().getItem(1)).getAudios()).delete());
        row.findViewById(R.id.play_image).performClick();
        assertEquals(0, ((SeekBar) row.findViewById(R.id.seekbar)).getProgress());
        activity.finish();
    }

    @Test
    public void imageBrowserCountsThePagesAndReturnsTheImagesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchImageBrowse.class)
                .putExtra("imgurls", new String[] {"https://img.example/1.png", "https://img.example/2.png", "https://img.example/3.png"});
        MatchImageBrowse activity = start(MatchImageBrowse.class, intent);
        TextView title = activity.findViewById(R.id.nav_header_title);
        assertEquals("1/3", title.getText().toString());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("2/3", title.getText().toString());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        String[] back = shadowOf(activity).getResultIntent().getStringArrayExtra("ORDERIMAGEBROWSE_IMAGEURLS");
        assertEquals(3, back.length);
    }

    @Test
    public void aPostWithoutMatchesShowsTheEmptyState() throws Exception {
        server.answer(MAIN, "/Service/GetOpportunityList", ok("[]"));
        SendInfo post = new SendInfo();
        post.setOpportunityID("51");
        post.setContent("Need chairs");
        MatchInfoOtherActivity activity = start(MatchInfoOtherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatchInfoOtherActivity.class).putExtra("GetOpportunityList", post));
        MultiStateView states = activity.findViewById(R.id.multistateview);
        waitFor(() -> states.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals(activity.getString(R.string.no_match_1),
                ((TextView) states.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_text)).getText().toString());
        activity.finish();
    }
}
