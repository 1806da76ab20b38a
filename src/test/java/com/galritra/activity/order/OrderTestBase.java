package com.galritra.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Shared setup of the cart, order and address tests: the stand-in server and a signed-in user 7. */
abstract class OrderTestBase {
    static final String MAIN = "main.market.example";

    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
    }

    static String ok(String data) {
        return "{\"state\":{\"code\":0,\"message\":\"\"},\"data\":" + data + "}";
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        StubServer.waitFor(condition);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
