/*
 * Checks the nickname screen: it opens with the stored name, refuses a blank one with a toast, and
 * sends a new one to the stub server before storing it. The preference is set before the activity
 * is built because the screen reads it at setup.
 */
package com.da.lon.wang.xlg.activity;

import android.widget.EditText;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateNinkNameActivityTest {

    @Test
    public void emptyNameIsRefusedAndANewOneIsSentAndStored() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/User-userinfoedit", "{\"code\":\"000000\",\"result\":{}}");
        PreferenceUtils.getInstance().SetSettingString("user_name", "Old");
        UpdateNinkNameActivity activity = Robolectric.buildActivity(UpdateNinkNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.update_nink_name);
        assertEquals("Old", name.getText().toString());

        // A single space counts as empty; since the first recorded request later carries "New",
        // this blank save sent nothing.
        name.setText(" ");
        activity.findViewById(R.id.update_nink_save).performClick();
        assertEquals(activity.getString(R.string.md_nick_tips), ShadowToast.getTextOfLatestToast());

        name.setText("New");
        activity.findViewById(R.id.update_nink_save).performClick();
        // The new name is stored only after the stub answers, so the test polls for it.
        Wait.until(() -> "New".equals(PreferenceUtils.getInstance().getSettingStr("user_name", "")));
        assertEquals("New", PreferenceUtils.getInstance().getSettingStr("user_name", ""));
        assertTrue(server.requestsTo("api.market.example", "/User-userinfoedit").get(0).body.contains("nickname=New"));
    }
}
