/*
 * Opens the account-manager screen for a signed-in user against a stub answer. It then checks that
 * the manager's fields land in their text views and that the request names the user. The data
 * arrives asynchronously, so the test waits for the name view to be filled first.
 */
package com.galritra.activity.agent;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyAgentActivityTest {

    @Test
    public void showsTheUsersAccountManager() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/VersionsBuyerFive/GetMyAccountManager", CampaignsTests.ok(
                "{\"UserName\":\"Mia\",\"ServiceArea\":\"East Africa\",\"ServiceItem\":\"Sourcing\",\"Mobile\":\"5550102\","
                        + "\"Email\":\"mia@agents.example\",\"ServiceContent\":\"Finds suppliers\",\"Uid\":\"u-5\"}"));
        // Signing in first gives the request a user id; the last assertion expects 7.
        CampaignsTests.signIn();
        MyAgentActivity a = Robolectric.buildActivity(MyAgentActivity.class).setup().get();

        TextView name = a.findViewById(R.id.my_agent_t_1);
        // The name stays empty until the answer is bound, so this wait covers all the fields.
        StubServer.waitFor(() -> name.getText().length() > 0);
        assertEquals("Mia", name.getText().toString());
        assertEquals("East Africa", ((TextView) a.findViewById(R.id.my_agent_t_2)).getText().toString());
        assertEquals("5550102", ((TextView) a.findViewById(R.id.my_agent_t_4)).getText().toString());
        assertEquals("Finds suppliers", ((TextView) a.findViewById(R.id.my_agent_t_6)).getText().toString());
        // Only the first request to this path is read; it must carry the signed-in user's id.
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/GetMyAccountManager").get(0).body.contains("UserID=7"));
    }
}
