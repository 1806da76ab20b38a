package com.galritra.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.MessageInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.internet.CameraDetailActivity;
import com.galritra.service.SignedInChat;
import com.galritra.service.SnsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receivers: the log-out from another device, the keep-alive alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void aLoginOnAnotherDeviceOpensTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GalriTraCommon.saveLoginResult(app, SignedInChat.user("7", "tom"));
        CameraDetailActivity screen = Robolectric.buildActivity(CameraDetailActivity.class).setup().get();
        app.sendStickyBroadcast(new Intent("com.galritra.galritra_action_other_login"));
        StubServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewRegistActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("forceQuit", false));
        assertNull(GalriTraCommon.getLoginResult(app));
    }

    @Test
    public void theKeepAliveAlarmRestartsTheChatService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Keepalive.RegisterAlarmReceiver(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        assertEquals(5 * 60 * 1000, shadowOf(am).peekNextScheduledAlarm().interval);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        StubServer.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(SnsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
