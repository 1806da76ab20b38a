/*
 * Drives the point-record screen, whose view pager holds an income fragment and a spending
 * fragment that each query GetIntegralDetail with their own Type value. The income list fills as
 * soon as the activity is set up. The spending list is only checked after the pager moves to its
 * page. Every request must carry the signed-in user, and both Type values must have been asked
 * for.
 */
package com.galritra.activity.integral;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivityTest {

    @Test
    public void theIncomeAndSpendingTabsListTheirPointRecords() throws Exception {
        // The reply is sent raw rather than through CampaignsTests.ok: a state object with code 0
        // and a data array holding one record of type "+" worth 5.
        StubServer server = StubServer.start().answer(MAIN, "/Service/GetIntegralDetail",
                "{\"state\":{\"code\":0,\"errorMsg\":\"\"},\"data\":[{\"Name\":\"Sign in\",\"CreateTime\":\"2023-01-05\",\"type\":\"+\",\"Number\":5}]}");
        CampaignsTests.signIn();
        // IntegralFairylandActivity opens the records.
        IntegralRecordActivity a = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        Fragment income = a.getSupportFragmentManager().getFragments().get(0);
        // One record gives a count of 2 because the pull-to-refresh list carries one extra row
        // ahead of the data, so the record is read from position 1 below.
        StubServer.waitFor(() -> income.getView() != null && ((PullToRefreshListView) income.getView().findViewById(R.id.pull_list)).getRefreshableView().getCount() == 2);
        ListView list = ((PullToRefreshListView) income.getView().findViewById(R.id.pull_list)).getRefreshableView();
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sign in", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The money column joins the record's type sign with its number, so "+" and 5 give "+5".
        assertEquals("+5", ((TextView) row.findViewById(R.id.money)).getText().toString());
        assertTrue(server.requestsTo(MAIN, "/Service/GetIntegralDetail").get(0).body.contains("Type=1"));
        // The spending tab loads when it is chosen.
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.money_detail_viewpager)).setCurrentItem(1);
        // Index 1 is taken as the spending fragment; the same answer serves every Type, so its
        // list also ends up with two rows.
        Fragment spending = a.getSupportFragmentManager().getFragments().get(1);
        StubServer.waitFor(() -> ((PullToRefreshListView) spending.getView().findViewById(R.id.pull_list)).getRefreshableView().getCount() == 2);
        // All recorded requests are joined into one string, which doubles as the assertion message
        // so every body is shown if a Type value is missing.
        String bodies = server.requestsTo(MAIN, "/Service/GetIntegralDetail").toString();
        assertTrue(bodies, bodies.contains("Type=1") && bodies.contains("Type=2") && bodies.contains("UserID=7"));
    }
}
