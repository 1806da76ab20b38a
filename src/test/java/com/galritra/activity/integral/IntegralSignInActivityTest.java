/*
 * Opening the sign-in screen posts SaveSign for the signed-in user at once. The reply drives three
 * views: the running total, the next-reward count and a month grid whose adapter marks the days
 * already signed. The reply's sign times are built from the current month, so the test holds on
 * whatever day it runs.
 */
package com.galritra.activity.integral;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.galritra.adapter.intergral.IntergralSignInAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralSignInActivityTest {

    @Test
    public void signsInAndShowsTheTotalAndTheDaysSignedThisMonth() throws Exception {
        // The first day of the current month is formatted as yyyy-MM-dd with a US locale, so the
        // digits stay ASCII whatever the default locale is.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        String first = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // Only the first sign time falls in the current month; the second is a date-only string
        // from another year, so it must not mark day 2.
        StubServer server = StubServer.start().answer(MAIN, "/Service/SaveSign", CampaignsTests.ok(
                "{\"total\":120,\"Num\":15,\"SignTime\":[\"" + first + " 08:00:00\",\"2001-01-02\"]}"));
        CampaignsTests.signIn();
        IntegralSignInActivity a = Robolectric.buildActivity(IntegralSignInActivity.class).setup().get();

        TextView count = a.findViewById(R.id.integral_sign_in_count);
        StubServer.waitFor(() -> count.getText().toString().contains("120"));
        // The total is formatted into its string resource as the int 120, while the Num value 15
        // below is formatted in as a string.
        assertEquals(String.format(a.getString(R.string.intergral_sign_in_count), 120), count.getText().toString());
        assertEquals(String.format(a.getString(R.string.intergral_sign_in_twomrror), "15"),
                ((TextView) a.findViewById(R.id.integral_sign_in_next)).getText().toString());
        IntergralSignInAdapter days = (IntergralSignInAdapter) ((GridView) a.findViewById(R.id.sign_in_gridview)).getAdapter();
        // Days are looked up by day of month, so the entry for the 1st marks position 1.
        assertTrue(days.isChecked(1));
        assertFalse("a day of another month is not this month's", days.isChecked(2));
        assertTrue(server.requestsTo(MAIN, "/Service/SaveSign").get(0).body.contains("UserID=7"));
    }
}
