package com.galritra;

import static com.galritra.NotificationsTest.click;
import static com.galritra.NotificationsTest.rowOf;
import static com.galritra.NotificationsTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.activity.GalritraMainActivity;
import com.galritra.entity.NotifiyVo;
import com.galritra.service.SignedInChat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** A headline notice's dialog, and the chat tab's no-network notice that opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    @Rule
    public final SignedInChat chat = new SignedInChat();

    @Test
    public void aHeadlineNoticeShowsItsTextAndItsButtonClosesIt() throws Exception {
        StubServer.start();
        SignedInChat.start();
        // A headline notice already resolved: |original|type 2|content|link.
        NotifiyVo headline = store(71, "0", "|h1|2|The fair opens at nine|");
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = page.findViewById(R.id.notify_list);
        click(list, rowOf(list, headline));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.head_line), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("The fair opens at nine", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        page.finish();
    }

    @Test
    public void withNoNetworkTheChatTabsNoticeOpensTheSettings() throws Exception {
        StubServer.start();
        CampaignsTests.signIn();
        GalritraMainActivity main = Robolectric.buildActivity(GalritraMainActivity.class).setup().get();
        main.findViewById(R.id.message_rlt).performClick();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(main.getString(R.string.chat_tab_notice_no_net),
                ((TextView) main.findViewById(R.id.chat_tab_noitce_text)).getText().toString());
        main.findViewById(R.id.chat_tab_noitce).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
