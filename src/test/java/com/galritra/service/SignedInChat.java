package com.galritra.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: user 7 signed in, and SnsService running and signed in to the in-process chat server. */
public final class SignedInChat {
    /** The previous test's service: its connection is signed out of the shared in-process chat server. */
    private static SnsService last;

    private SignedInChat() {
    }

    public static Login user(String uid, String name) {
        Login login = new Login();
        login.uid = uid;
        login.userID = uid;
        login.userName = name;
        login.showname = name;
        return login;
    }

    /** Signs user 7 in and starts the chat service as the screens find it (running, bindable). */
    public static SnsService start() throws Exception {
        if (last != null) {
            last.getXmppManager().disconnect();
        }
        Application app = RuntimeEnvironment.getApplication();
        GalriTraCommon.setUid("0");   // read from the saved login, as at a fresh start (a log-out leaves "")
        GalriTraCommon.setUserId("0");
        GalriTraCommon.saveLoginResult(app, user("7", "tom"));
        SnsService service = Robolectric.buildService(SnsService.class).create().get();
        ComponentName name = new ComponentName(app, SnsService.class);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, SnsService.class)));
        StubServer.waitFor(() -> service.getXmppManager().getConnection() != null
                && service.getXmppManager().getConnection().isAuthenticated());
        last = service;
        return service;
    }
}
