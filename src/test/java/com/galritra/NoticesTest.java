/*
 * Signs in with CampaignsTests.signIn(), opens GalritraMainActivity and clicks message_rlt. It
 * then removes the active network in the shadow ConnectivityManager and broadcasts
 * CONNECTIVITY_ACTION. Idling the main looper lets the receiver run, so the notice shows
 * chat_tab_notice_no_net. Clicking the notice must start an ACTION_SETTINGS intent.
 */
package com.galritra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.galritra.activity.GalritraMainActivity;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The chat tab's no-network notice that opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    @Test
    public void withNoNetworkTheChatTabsNoticeOpensTheSettings() throws Exception {
        StubServer.start();
        CampaignsTests.signIn();
        GalritraMainActivity main = Robolectric.buildActivity(GalritraMainActivity.class).setup().get();
        main.findViewById(R.id.message_rlt).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // With no active NetworkInfo, code that reads the ConnectivityManager sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper; without this idle the text would be
        // asserted before any receiver ran.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(main.getString(R.string.chat_tab_notice_no_net),
                ((TextView) main.findViewById(R.id.chat_tab_noitce_text)).getText().toString());
        main.findViewById(R.id.chat_tab_noitce).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
