/*
 * Checks the search screen. Hot words from the server show as words that start a result search, a
 * typed query also starts one and is kept in history in shared preferences, clearing history
 * empties the stored value, and a blank query only closes the screen. The hot words and history
 * controls sit in a header view that header rebuilds from the history list's adapter, so each
 * lookup reads a fresh view.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotSearchActivityTest {

    @Test
    public void hotWordsShowAndSearchKeepsHistoryAndClearEmptiesIt() throws Exception {
        StubServer server = StubServer.start().answer("api.sample.example", "//Search-hot", "{\"code\":\"000000\","
                + "\"result\":[{\"value\":\"tea\",\"isred\":\"1\"},{\"value\":\"milk\",\"isred\":\"0\"}]}");
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ViewGroup words = header(activity).findViewById(R.id.hotsearch_wordwrap);
        // Both hot words become children of the wrap view in reply order.
        Wait.until(() -> words.getChildCount() == 2);
        assertEquals("milk", ((TextView) words.getChildAt(1)).getText().toString());
        // Exactly one hot-word request is made for one screen start.
        assertEquals(1, server.requestsTo("api.sample.example", "//Search-hot").size());
        words.getChildAt(0).performClick();
        Intent hot = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("tea", hot.getStringExtra("searchContent"));

        ((EditText) activity.findViewById(R.id.et_search)).setText("coffee");
        activity.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("coffee", next.getStringExtra("searchContent"));

        // A second screen built in the same test reads the history that the first one saved.
        HotSearchActivity again = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_history);
        Wait.until(() -> ((ViewGroup) header(again).findViewById(R.id.hotsearch_wordwrap)).getChildCount() == 2);
        // Count 2 is the header row plus one history row.
        assertEquals(2, history.getAdapter().getCount());
        header(again).findViewById(R.id.btn_clear_history).performClick();
        // After clearing, only the header row is left and the stored string is empty.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("", again.getSharedPreferences("search_history", 0).getString("search_history", ""));
    }

    @Test
    public void emptyQueryClosesTheScreen() {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("  ");
        // A query of only spaces counts as empty, so the screen finishes and starts nothing.
        activity.findViewById(R.id.tv_search).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The hot words and history title, which the screen puts above its history list. */
    private static View header(HotSearchActivity activity) {
        ListView history = activity.findViewById(R.id.lv_history);
        // Position 0 of the history adapter is the header, and getView builds it anew without a
        // parent.
        return history.getAdapter().getView(0, null, history);
    }
}
