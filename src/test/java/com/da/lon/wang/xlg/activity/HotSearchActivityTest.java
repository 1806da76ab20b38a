package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.da.lon.wang.xlg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotSearchActivityTest {

    @Test
    public void searchKeepsHistoryAndClearEmptiesIt() {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("coffee");
        activity.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("coffee", next.getStringExtra("searchContent"));

        HotSearchActivity again = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals(2, history.getAdapter().getCount());
        header(again).findViewById(R.id.btn_clear_history).performClick();
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("", again.getSharedPreferences("search_history", 0).getString("search_history", ""));
    }

    @Test
    public void emptyQueryClosesTheScreen() {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("  ");
        activity.findViewById(R.id.tv_search).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The hot words and history title, which the screen puts above its history list. */
    private static View header(HotSearchActivity activity) {
        ListView history = activity.findViewById(R.id.lv_history);
        return history.getAdapter().getView(0, null, history);
    }
}
