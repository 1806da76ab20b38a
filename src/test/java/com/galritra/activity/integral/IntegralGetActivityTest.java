/*
 * Checks the points page from start to finish. A GetIntegra reply for the signed-in user carries a
 * total of 40, with data completed and no VIP status. The page shows the total after the
 * my_integral label, closes the completed info task and leaves certification open. Tapping the
 * invite-friends entry then passes the total on as an extra to the invitation screen.
 */
package com.galritra.activity.integral;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralGetActivityTest {

    @Test
    public void showsThePointsClosesDoneTasksAndHandsThePointsToTheInvitation() throws Exception {
        // The reply sets IsCompleteData to 1 and IsVip to 0, which is why the info task below must
        // be closed and the certification task left open.
        StubServer server = StubServer.start().answer(MAIN, "/Service/GetIntegra",
                CampaignsTests.ok("{\"total\":40,\"IsCompleteData\":1,\"IsVip\":0,\"Text\":\"Earn more\"}"));
        CampaignsTests.signIn();
        IntegralGetActivity a = Robolectric.buildActivity(IntegralGetActivity.class).setup().get();
        TextView points = a.findViewById(R.id.integral_num_tv);
        // The reply is handled asynchronously, so the test waits until the label ends in the total
        // before it asserts the full text.
        StubServer.waitFor(() -> points.getText().toString().endsWith(" 40"));
        assertEquals(a.getString(R.string.my_integral) + " 40", points.getText().toString());
        // UserID=7 is the signed-in user's id, and the body is form-encoded, so a substring check
        // is enough to find the field.
        assertTrue(server.requestsTo(MAIN, "/Service/GetIntegra").get(0).body.contains("UserID=7"));
        assertFalse("completed info is closed", a.findViewById(R.id.integral_perfmation_im).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.integral_perfmation_off).getVisibility());
        assertTrue("not yet certified stays open", a.findViewById(R.id.integral_certification_im).isEnabled());
        a.findViewById(R.id.integral_invitefriends_im).performClick();
        Intent invite = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralInviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        // The total travels as the string "40", not as an int; JoinAndPointsTest checks that the
        // invitation screen shows that string as is.
        assertEquals("40", invite.getStringExtra("Integral"));
    }
}
