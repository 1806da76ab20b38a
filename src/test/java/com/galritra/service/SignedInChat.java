/*
 * A JUnit rule that isolates chat tests from one another. before() deletes the rows of every app
 * table in the shared database, sends RxJava's computation scheduler to a TestScheduler, and wraps
 * the io scheduler so that pending work is counted in busy. Tests call start or chatWith to sign
 * in and open screens, and settle to wait until the io work and the main looper are quiet. after()
 * settles again, signs the last service's connection out and resets the RxJava hooks, in that
 * order, so that no request outlives its test.
 */
package com.galritra.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.chat.ChatMainActivity;

import com.galritra.db.DBHelper;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: user 7 signed in, and SnsService running and signed in to the in-process chat server.
 * As a rule of a chat test class, each test starts from an empty chat store (the app keeps one database
 * for the whole JVM) and leaves no request, timer or chat connection running into the next test.
 */
public final class SignedInChat extends ExternalResource {
    /** This test's service: its connection is signed out of the shared in-process chat server at the end. */
    private static SnsService last;
    /** Work that this test gave RxJava's io threads (the chat's requests) and that is not over yet. */
    private static AtomicInteger busy = new AtomicInteger();

    @Override
    protected void before() {
        // DBHelper returns the same database to every test in the JVM, so its contents would
        // otherwise carry over.
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Lists the app's tables but skips the android and sqlite system tables. Only rows are
        // deleted, so the schema stays. Because sqlite_sequence is skipped, AUTOINCREMENT counters
        // keep counting across tests.
        try (Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'android%' and name not like 'sqlite%'", null)) {
            while (tables.moveToNext()) {
                db.delete(tables.getString(0), null, null);
            }
        }
        // Timers such as SendMsgHelper's 20 s send time-out wait on a clock of this test alone.
        TestScheduler timers = new TestScheduler();
        // Schedulers.computation() now returns this clock, so delayed work on it runs only when a
        // test advances it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> timers);
        // A new counter for each test. Workers made in an earlier test keep the counter they were
        // given, so their late endings do not change this one.
        busy = new AtomicInteger();
        RxJavaHooks.setOnIOScheduler(io -> counted(io, busy));
    }

    /** The io scheduler, counting the work given to it until it is over or called off. */
    private static Scheduler counted(Scheduler io, AtomicInteger busy) {
        // Each worker wraps a real io worker, so work still runs on io threads.
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                // Flags of this worker's actions, kept so that unsubscribe can release the ones
                // still counted.
                Set<AtomicBoolean> pending = ConcurrentHashMap.newKeySet();
                return new Worker() {
                    // getAndSet(false) decrements only once per action, even when both the
                    // action's end and unsubscribe reach it. For example, busy goes from 1 to 0,
                    // and a second call leaves it at 0.
                    private void over(AtomicBoolean counted) {
                        if (counted.getAndSet(false)) {
                            busy.decrementAndGet();
                        }
                    }

                    @Override
                    public Subscription schedule(Action0 action) {
                        // Immediate work is counted the same way as delayed work, with a delay of
                        // 0.
                        return schedule(action, 0, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        // The count rises when the action is scheduled, not when it runs, so a
                        // delayed action keeps settle waiting through its delay.
                        AtomicBoolean counted = new AtomicBoolean(true);
                        busy.incrementAndGet();
                        // A flag stays in the set after its action ends; once false, it no longer
                        // counts.
                        pending.add(counted);
                        return worker.schedule(() -> {
                            try {
                                action.call();
                            } finally {
                                // In a finally block, so an action that throws still releases its
                                // count.
                                over(counted);
                            }
                        }, delay, unit);
                    }

                    @Override
                    public void unsubscribe() {
                        worker.unsubscribe();
                        // Cancelled actions may never run, so their counts are released here, or
                        // busy would never reach 0.
                        pending.forEach(this::over);
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }
        };
    }

    @Override
    protected void after() {
        try {
            // Waits for requests in flight to finish before the connection they may use is closed.
            settle();
        } catch (InterruptedException e) {
            // after() cannot throw checked exceptions, so an interrupt fails the test.
            throw new AssertionError(e);
        } finally {
            if (last != null) {
                last.getXmppManager().setUsername("");   // as the service's stop() does: a reconnection on its way gives up
                last.getXmppManager().disconnect();
                last = null;
            }
            // Done in finally, so the schedulers are reset even if settling or the sign-out fails.
            RxJavaHooks.reset();
        }
    }

    /** Runs the main looper until the requests made on RxJava's io threads are over and their answers handled. */
    public static void settle() throws InterruptedException {
        // Both must hold at the same moment: an ended io action may have posted its answer to the
        // main looper, and a main-looper task may start new io work.
        StubServer.waitFor(() -> busy.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * A Login whose uid also serves as userID and whose name serves as both userName and showname.
     */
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
        Application app = RuntimeEnvironment.getApplication();
        GalriTraCommon.setUid("0");   // read from the saved login, as at a fresh start (a log-out leaves "")
        GalriTraCommon.setUserId("0");
        // User 7, "tom", is saved as the signed-in login.
        GalriTraCommon.saveLoginResult(app, user("7", "tom"));
        // Only created, not started with startService; the service is made visible to the screens
        // by the next steps.
        SnsService service = Robolectric.buildService(SnsService.class).create().get();
        ComponentName name = new ComponentName(app, SnsService.class);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        // ActivityManager now lists the service as running, for code that checks this before
        // binding.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // A bindService to this component receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, SnsService.class)));
        // Returns only after the XMPP connection exists and has signed in to the chat server.
        StubServer.waitFor(() -> service.getXmppManager().getConnection() != null
                && service.getXmppManager().getConnection().isAuthenticated());
        // Recorded so that after() signs this connection out.
        last = service;
        return service;
    }

    /** Signs user 7 in and opens the chat with that user as the screens open it, its first history load over. */
    public static ActivityController<ChatMainActivity> chatWith(String uid, String name) throws Exception {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("data", user(uid, name));
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.chat_main_list_msg);
        // The adapter is set when the screen loads its history; settle then waits for those
        // requests and their answers.
        StubServer.waitFor(() -> list.getAdapter() != null);
        settle();
        return controller;
    }
}
