package com.galritra.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.chat.ChatMainActivity;

import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Signs user 7 in and opens the chat with that user as the screens open it, its message list set up. */
    public static ActivityController<ChatMainActivity> chatWith(String uid, String name) throws Exception {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("data", user(uid, name));
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.chat_main_list_msg);
        StubServer.waitFor(() -> list.getAdapter() != null);
        return controller;
    }
}
