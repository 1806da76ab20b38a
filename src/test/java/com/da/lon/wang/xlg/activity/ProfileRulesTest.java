/*
 * Checks the profile screens' guard rules and their cross-screen effects. A birthday in the future
 * is refused before any request is sent, while a past one is posted and stored. Saving a phone
 * with no area code selected is refused. An avatar picked through ChooseImageAvtivity is loaded
 * into the mine tab and uploaded. A signed-out mine tab routes to login, and a refused gender
 * change keeps the stored value and the screen. pickDate drives the DatePickerDialog and then
 * idles the main looper, so the work started by the positive button has run before the assertions.
 */
package com.da.lon.wang.xlg.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.fragment.MineFragment;
import com.da.lon.wang.xlg.imgupload.ChooseImageAvtivity;
import com.da.lon.wang.xlg.imgupload.ImageInfo;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The profile's rules: a birthday in the future, a phone without area code, a new avatar reaching the "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    /**
     * Gives each test its own folder of files, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aBirthdayInTheFutureIsRefusedAndAPastOneSentAndStored() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/User-userinfoedit", "{\"code\":\"000000\",\"result\":{}}");
        SettingInfoActivity activity = Robolectric.buildActivity(SettingInfoActivity.class).setup().get();

        // A year of 2999 is in the future, so the screen shows user_info_datemax and sends
        // nothing.
        pickDate(activity, 2999, 0, 1);
        assertEquals(activity.getString(R.string.user_info_datemax), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("api.market.example", "/User-userinfoedit").isEmpty());

        // DatePicker months are zero-based, so month 4 is May: the label reads "1990-5-3" and the
        // request sends birth_month=5.
        pickDate(activity, 1990, 4, 3);
        TextView birthday = activity.findViewById(R.id.setting_birthday);
        Wait.until(() -> "1990-5-3".equals(birthday.getText().toString()));
        assertEquals("1990-5-3", PreferenceUtils.getInstance().getSettingStr("birthday", ""));
        String body = server.requestsTo("api.market.example", "/User-userinfoedit").get(0).body;
        assertTrue(body, body.contains("birth_year=1990") && body.contains("birth_month=5") && body.contains("editkey=birth"));
    }

    @Test
    public void aPhoneWithoutAreaCodeIsRefused() {
        PhoneAndEmailEditActivity activity = Robolectric.buildActivity(PhoneAndEmailEditActivity.class,
                new Intent().putExtra("is_phone_change", true)).setup().get();
        // No area code is stored in this test, and the prefix shows "000".
        assertEquals("000", ((TextView) activity.findViewById(R.id.phone_prefix)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_enter)).setText("8123456");
        activity.findViewById(R.id.right_text).performClick();
        // Without an area code the save is refused with select_area_no, even though the number
        // itself is long enough.
        assertEquals(activity.getString(R.string.select_area_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAvatarIsUploadedAndShownOnTheMineTab() throws Exception {
        // This upload goes to a different host from the profile edits.
        StubServer server = StubServer.start().answer("api.upload.example", "/Login-memberhead", "{\"code\":\"000000\",\"message\":\"ok\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        File photo = tmp.newFile("me.jpg");
        ImageInfo info = new ImageInfo();
        info.path = photo.getAbsolutePath();
        // The picked file reaches ChooseImageAvtivity through MyApplication's image list.
        MyApplication.getInstance().addImageInfo(info);
        // uploadType is static, so it outlives the test; the finally block puts back "default" so
        // later tests do not start in photo-change mode.
        HomeActivity.uploadType = ChooseImageAvtivity.TYPE_MODIFY_PHOTO;
        try {
            Robolectric.buildActivity(ChooseImageAvtivity.class).setup();
            // A Glide request tag on leftmenu_photo shows that the new avatar was loaded into the
            // mine tab while the activity was being set up.
            assertNotNull(mine.getView().findViewById(R.id.leftmenu_photo).getTag(R.id.glide_request));
            Wait.until(() -> !server.requestsTo("api.upload.example", "/Login-memberhead").isEmpty());
            // The upload body names the picked file, me.jpg.
            assertTrue(server.requestsTo("api.upload.example", "/Login-memberhead").get(0).body.contains("me.jpg"));
        } finally {
            HomeActivity.uploadType = "default";
        }
    }

    @Test
    public void signedOutTheMineTabAsksForALoginInsteadOfOpeningTheAddresses() throws Exception {
        // The server is started with no answers, and the test expects that no member request is
        // made at all.
        StubServer server = StubServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // With no user id stored, the tab shows the signed-out block and hides the signed-in one.
        assertEquals(android.view.View.VISIBLE, mine.getView().findViewById(R.id.leftmenu_before_login).getVisibility());
        assertEquals(android.view.View.GONE, mine.getView().findViewById(R.id.leftmenu_after_login).getVisibility());

        // Signed out, the address entry opens ChooseLoginActivity instead of the address book.
        mine.getView().findViewById(R.id.ocoffee_mine_shdz).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(com.da.lon.wang.xlg.activity.login.ChooseLoginActivity.class.getName(), next.getComponent().getClassName());
        mine.getView().findViewById(R.id.leftmenu_intent_login).performClick();
        // The login entry starts an activity whose "data" extra is "11".
        assertEquals("11", org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getStringExtra("data"));
        assertTrue(server.requestsTo("api.market.example", "/Login-memberinfo").isEmpty());
    }

    @Test
    public void aRefusedGenderChangeKeepsTheStoredOneAndTheScreen() throws Exception {
        // The reply's code differs from the one the success tests use, and its message is shown as
        // a toast.
        StubServer server = StubServer.start().answer("api.market.example", "/User-userinfoedit", "{\"code\":\"100002\",\"message\":\"Not now\"}");
        PreferenceUtils.getInstance().SetSettingString("user_sex", "1");
        UpdateGenderActivity activity = Robolectric.buildActivity(UpdateGenderActivity.class).setup().get();
        // gender_sec asks for sex=2.
        activity.findViewById(R.id.gender_sec).performClick();
        Wait.until(() -> "Not now".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not now", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("api.market.example", "/User-userinfoedit").get(0).body.contains("sex=2"));
        // After the refusal the stored sex stays "1" and the activity stays open.
        assertEquals("1", PreferenceUtils.getInstance().getSettingStr("user_sex", ""));
        assertTrue(!activity.isFinishing());
    }

    private static void pickDate(SettingInfoActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.set_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the date on the dialog itself and presses its positive button, as a user would.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's callback posted, so the toast or request exists when the
        // caller checks it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
