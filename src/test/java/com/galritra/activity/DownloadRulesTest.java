/*
 * Checks the about screen's update check and the voice fetch of the match list, using
 * AccountTestBase's stub server and saved user. A forced update must hide the "later" choice, and
 * closing its dialog must leave the screen. With no network, the check must stop at a toast, with
 * no request and no dialog. A voice clip whose first fetch got no answer must be fetched again on
 * a tap, and its length then appears in the row.
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.SendInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the update check and the voice downloads do when the update is forced, the network is gone or a clip fails. */
public class DownloadRulesTest extends AccountTestBase {
    static final String UPDATE = "api.update-service.example", LATEST = "/Service/GetLatestVersion";

    @Test
    public void aForcedUpdateOffersNoLaterButLeavesTheScreen() throws Exception {
        // IsMust 1 marks the update as forced.
        server.answer(UPDATE, LATEST, ok("{\"VersionNum\":61,\"IsMust\":1,\"DownloadURL\":\"https://dl.update-service.example/app.apk\",\"Remark\":\"Must\"}"));
        O2OAboutActivity activity = start(O2OAboutActivity.class);
        activity.findViewById(R.id.check_layout).performClick();
        // The check runs in the background, so the test waits for a dialog that contains the
        // go_update button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.go_update) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.no_update).getVisibility());
        // In a forced update, the finish button closes the whole screen, not just the dialog.
        dialog.findViewById(R.id.finish).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANetworkTheUpdateCheckSaysSoAndAsksNothing() throws Exception {
        // With no active network, the screen's network check fails before anything is sent.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        O2OAboutActivity activity = start(O2OAboutActivity.class);
        activity.findViewById(R.id.check_layout).performClick();
        waitFor(() -> activity.getString(R.string.network_can_not_use).equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, no request reached the update path and no dialog was shown.
        assertTrue(server.requestsTo(UPDATE, LATEST).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aVoiceClipThatFailedIsFetchedAgainOnATap() throws Exception {
        // External storage is reported as mounted, so a fetched clip can be stored.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Audios holds a remote URL, and Content is empty, so the row is a voice row.
        server.answer(MAIN, "/Service/GetMyOpportunityPageList",
                ok("[{\"OpportunityID\":\"51\",\"Content\":\"\",\"Audios\":\"https://voice.market.example/v/51.amr\",\"UserName\":\"tom\"}]"));
        MatchInfoActivity activity = start(MatchInfoActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.match_info_list)).getRefreshableView();
        // No answer is queued for the clip yet, so this first fetch fails.
        waitFor(() -> server.requestsTo("voice.market.example", "/v/51.amr").size() == 1);
        // Adapter position 1 is the clip's row. getItem(1) below reads it as the single SendInfo.
        View row = list.getAdapter().getView(1, null, list);
        // While the clip is missing, the duration view is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.voice_time).getVisibility());

        server.answer("voice.market.example", "/v/51.amr", MatchInfoTest.CLIP);
        // a tap while the failed fetch is still in flight is ignored: tap until the clip is asked again
        waitFor(() -> server.requestsTo("voice.market.example", "/v/51.amr").size() == 2 || !row.findViewById(R.id.play_image).performClick());
        // A fetched clip replaces the remote URL in Audios, so the test waits until it no longer
        // starts with "http".
        waitFor(() -> !((SendInfo) list.getAdapter().getItem(1)).getAudios().startsWith("http"));
        assertEquals(2, server.requestsTo("voice.market.example", "/v/51.amr").size());
        // The row now shows the clip's length in the format 2''.
        assertEquals("2''", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.voice_time)).getText().toString());
    }
}
