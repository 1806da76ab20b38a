/*
 * Saves a login for user 7 and lets a StubServer answer the hall camera list. It then follows that
 * list through InternetMainActivity's grid, which holds one cell per camera plus an add cell, into
 * CameraDetailActivity and CameraDetail. The cameras live in the static
 * InternetMainActivity.camers list, and both detail screens are expected to hold the very object
 * the grid click picked. The second test rebuilds a camera cell from a recycled add-cell view and
 * checks that the monitor and text layouts show again while imggray is hidden.
 */
package com.galritra.internet;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The hall's cameras: listed by InternetMainActivity, one shown by CameraDetailActivity and CameraDetail. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    @Test
    public void listsTheHallsCamerasAndShowsOneInDetail() throws Exception {
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        login.userName = "tom";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        StubServer server = StubServer.start().answer("main.market.example", "/Service/GetHallCanmeraList",
                "{\"state\":{\"code\":0},\"data\":[{\"UserName\":\"hall\",\"Password\":\"pw1\",\"Key\":\"UID-A\",\"HallID\":1},"
                        + "{\"UserName\":\"hall\",\"Password\":\"pw2\",\"Key\":\"UID-B\",\"HallID\":1}]}");
        InternetMainActivity main = Robolectric.buildActivity(InternetMainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gvmonitor);
        // The count is polled because the camera list is loaded asynchronously after setup().
        StubServer.waitFor(() -> grid.getAdapter().getCount() == 3);   // two cameras and the add cell
        // An exact match on the body: the form must hold hallid=1 and lan=cn in this order with
        // nothing else, so any added or reordered field breaks it.
        assertEquals("hallid=1&lan=cn", server.requestsTo("main.market.example", "/Service/GetHallCanmeraList").get(0).body);
        // camers follows the order of the answer's data array, so index 1 is the camera keyed
        // UID-B.
        assertEquals("UID-B", InternetMainActivity.camers.get(1).getUID());

        ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvitem)).performClick();
        // getView(1, null, grid) inflates a fresh cell for the second camera, and clicking its
        // tvitem must start the detail screen.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraDetailActivity.class.getName(), detail.getComponent().getClassName());
        CameraDetailActivity screen = Robolectric.buildActivity(CameraDetailActivity.class, detail).setup().get();
        // assertSame checks identity, so the screen must hold the same instance kept in camers at
        // the position the click chose.
        assertSame(InternetMainActivity.camers.get(1), screen.camera);
        // the stand-in device sends no frame, so a snapshot fails with the screen's message
        screen.findViewById(R.id.shutScreen).performClick();
        // The snapshot fails because no frame ever arrives, and the screen reports that with its
        // failure string.
        assertEquals(screen.getString(R.string.activity_camerdetail_failed), ShadowToast.getTextOfLatestToast());

        // The same intent also starts CameraDetail, which must resolve to that same camera
        // instance.
        CameraDetail plain = Robolectric.buildActivity(CameraDetail.class, detail).setup().get();
        assertSame(InternetMainActivity.camers.get(1), plain.camera);
    }

    @Test
    public void aCameraCellRecycledFromTheAddCellShowsTheCamera() throws Exception {
        Login login = new Login();
        login.userID = "7";
        login.uid = "7";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
        StubServer.start().answer("main.market.example", "/Service/GetHallCanmeraList",
                "{\"state\":{\"code\":0},\"data\":[{\"UserName\":\"hall\",\"Password\":\"pw1\",\"Key\":\"UID-A\",\"HallID\":1}]}");
        InternetMainActivity main = Robolectric.buildActivity(InternetMainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gvmonitor);
        StubServer.waitFor(() -> grid.getAdapter().getCount() == 2);
        // The inner call builds the add cell at position 1, which is then passed as convertView
        // for position 0. Binding a camera must therefore undo whatever the add cell changed on
        // those views.
        View cell = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.monitor).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.textlayout).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.imggray).getVisibility());
    }
}
