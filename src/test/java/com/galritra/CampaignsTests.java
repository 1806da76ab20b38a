/*
 * Helpers shared by the campaign screen tests: a host name, a stored login for user 7, a JSON
 * envelope with a success state, and a layout step that lets a RecyclerView hand out a row view.
 * Tests call signIn before building a screen and give ok(...) bodies as server answers.
 */
package com.galritra;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.robolectric.RuntimeEnvironment;

/** What the tests of the campaign screens share: the main API host, a signed-in user, answers. */
public final class CampaignsTests {
    public static final String MAIN = "main.market.example";

    private CampaignsTests() {
    }

    /** Signs in user 7, as a login would store it. */
    public static void signIn() {
        Login login = new Login();
        login.userID = "7";
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
    }

    /** A ResponseData answer with state code 0 around the given data. */
    public static String ok(String data) {
        // The data text is pasted in as it is, so it must already be valid JSON: ok("[]") gives
        // {"state":{"code":0,"errorMsg":""},"data":[]}.
        return "{\"state\":{\"code\":0,\"errorMsg\":\"\"},\"data\":" + data + "}";
    }

    /** Lays a list out on a phone-sized screen and gives the row view at a position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Without the measure and layout above no holders are bound and this lookup gives null; a
        // position that does not fit in the 1920 pixel height gives null too, and the itemView
        // read then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
