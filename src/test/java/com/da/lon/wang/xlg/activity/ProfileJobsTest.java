/*
 * Covers the profile screens. In these tests the screens read and write the user's data through
 * PreferenceUtils, and each change is sent to StubServer and then stored. The mine tab loads
 * Login-memberinfo and fills its labels from the reply. The account screen shows the stored
 * preferences and opens the editors, and the avatar path runs through ChooseListActivity and the
 * image list held by MyApplication. The gender, phone and email editors post to User-userinfoedit
 * and finish once the reply is in. The country list hands the tapped entry back as its activity
 * result.
 */
package com.da.lon.wang.xlg.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.Wait;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.da.lon.wang.xlg.fragment.MineFragment;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: the "mine" tab, the account screen and the screens that edit gender, phone and email. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void mineTabShowsTheSignedInUserAndOpensTheAddresses() throws Exception {
        // The reply names the user Ana, with order_count_dfk 2, sex 0 and power_title plus points
        // for the cash label.
        StubServer server = StubServer.start().answer("api.market.example", "/Login-memberinfo",
                "{\"code\":\"000000\",\"result\":{\"binding\":\"true\",\"id\":\"u1\",\"userName\":\"Ana\",\"balance\":\"10\","
                        + "\"sex\":\"0\",\"order_count_dfk\":2,\"power_title\":\"Points\",\"points\":\"5\"}}");
        PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        TextView name = view.findViewById(R.id.leftmenu_username);
        // The name label is set from the reply, so once it reads Ana the other labels are filled
        // as well.
        Wait.until(() -> "Ana".equals(name.getText().toString()));
        assertEquals("Ana", name.getText().toString());
        assertEquals("2", ((TextView) view.findViewById(R.id.order_dfk_tx)).getText().toString());
        // The reply has no count for order_dfh_tx, and that label is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.order_dfh_tx).getVisibility());
        // mine_cash joins power_title and points with a colon: Points plus 5 gives "Points:5".
        assertEquals("Points:5", ((TextView) view.findViewById(R.id.mine_cash)).getText().toString());
        // The sex from the reply is also stored in preferences.
        assertEquals("0", PreferenceUtils.getInstance().getSettingStr("user_sex", ""));
        assertTrue(server.requestsTo("api.market.example", "/Login-memberinfo").size() > 0);

        // Signed in, the address entry opens FixAddressActivity directly.
        view.findViewById(R.id.ocoffee_mine_shdz).performClick();
        assertEquals(FixAddressActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountScreenShowsTheStoredProfileAndOpensThePhoneEditor() {
        PreferenceUtils p = PreferenceUtils.getInstance();
        p.SetSettingString("user_name", "Ana");
        p.SetSettingString("user_sex", "0");
        p.SetSettingString("birthday", "1990-5-3");
        p.SetSettingString("phone", "812345");
        p.SetSettingString("editkey", "62");
        SettingInfoActivity activity = Robolectric.buildActivity(SettingInfoActivity.class).setup().get();
        assertEquals("Ana", text(activity, R.id.setting_nink_name));
        // A stored user_sex of "0" is shown as the female string.
        assertEquals(activity.getString(R.string.female), text(activity, R.id.setting_gender));
        assertEquals("1990-5-3", text(activity, R.id.setting_birthday));
        // The phone is shown as "+" then the stored editkey, a hyphen and the number: 62 and
        // 812345 give "+62-812345".
        assertEquals("+62-812345", text(activity, R.id.setting_phone));

        activity.findViewById(R.id.set_phone).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneAndEmailEditActivity.class.getName(), edit.getComponent().getClassName());
        // The phone editor gets the stored number as "data" and is_phone_change set to true.
        assertEquals("812345", edit.getStringExtra("data"));
        assertTrue(edit.getBooleanExtra("is_phone_change", false));
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsShownAndUploaded() throws Exception {
        StubServer server = StubServer.start().answer("api.shop.example", "/User-userhpedit", "{\"code\":\"000000\",\"message\":\"Saved\"}");
        SettingInfoActivity activity = Robolectric.buildActivity(SettingInfoActivity.class).setup().get();
        // set_log opens an AlertDialog, and its ablum button starts ChooseListActivity with flg
        // "setting".
        activity.findViewById(R.id.set_log).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).findViewById(R.id.ablum).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.da.lon.wang.xlg.imgupload.ChooseListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("setting", album.getStringExtra("flg"));

        // Writes a real 8 by 8 PNG so the activity has a readable image file to compress and
        // upload.
        java.io.File photo = new java.io.File(activity.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.da.lon.wang.xlg.imgupload.ImageInfo info = new com.da.lon.wang.xlg.imgupload.ImageInfo();
        info.path = photo.getAbsolutePath();
        // The picked image is passed on through MyApplication's image list, not through the result
        // intent.
        com.da.lon.wang.xlg.MyApplication.getInstance().addImageInfo(info);
        // Even a cancelled result with no data makes the activity pick up the listed image and
        // upload it.
        shadowOf(activity).receiveResult(album, Activity.RESULT_CANCELED, null);
        Wait.until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The uploaded body names compressImage.jpg, so the image is sent as a compressed copy
        // rather than the picked file.
        assertTrue(server.requestsTo("api.shop.example", "/User-userhpedit").get(0).body.contains("compressImage.jpg"));
    }

    @Test
    public void genderChoiceIsSentAndStored() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/User-userinfoedit", "{\"code\":\"000000\",\"result\":{}}");
        PreferenceUtils.getInstance().SetSettingString("user_sex", "1");
        // With user_sex "1" stored, the screen opens with man_select showing.
        UpdateGenderActivity activity = Robolectric.buildActivity(UpdateGenderActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.man_select).getVisibility());

        // Choosing woman sends sex=0 with editkey=sex, stores "0" and finishes the activity once
        // the reply arrives.
        activity.findViewById(R.id.gender_woman).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("0", PreferenceUtils.getInstance().getSettingStr("user_sex", ""));
        String body = server.requestsTo("api.market.example", "/User-userinfoedit").get(0).body;
        assertTrue(body, body.contains("sex=0") && body.contains("editkey=sex"));
    }

    @Test
    public void phoneEditRefusesAShortNumberAndStoresTheSavedOne() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/User-userinfoedit",
                "{\"code\":\"000000\",\"result\":{\"phone\":\"8123456\",\"areacode_no\":\"62\"}}");
        PreferenceUtils.getInstance().SetSettingString("editkey", "62");
        PhoneAndEmailEditActivity activity = Robolectric.buildActivity(PhoneAndEmailEditActivity.class,
                new Intent().putExtra("is_phone_change", true).putExtra("data", "81")).setup().get();
        EditText input = activity.findViewById(R.id.edit_enter);
        assertEquals("81", input.getText().toString());
        assertEquals("62", text(activity, R.id.phone_prefix));

        activity.findViewById(R.id.right_text).performClick();
        // "81" is too short, so a phone_error toast appears at once and no request is needed.
        assertEquals(activity.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        input.setText("8123456");
        activity.findViewById(R.id.right_text).performClick();
        // Seven digits pass the check, and the activity finishes after the reply.
        Wait.until(activity::isFinishing);
        assertEquals("8123456", PreferenceUtils.getInstance().getSettingStr("phone", ""));
        String body = server.requestsTo("api.market.example", "/User-userinfoedit").get(0).body;
        // The request carries the phone, the area code taken from the prefix and editkey=phone.
        assertTrue(body, body.contains("phone=8123456") && body.contains("areacode_no=62") && body.contains("editkey=phone"));
    }

    @Test
    public void emailEditSavesTheTypedAddress() throws Exception {
        StubServer server = StubServer.start().answer("api.market.example", "/User-userinfoedit",
                "{\"code\":\"000000\",\"result\":{\"email\":\"ana@mail.example\"}}");
        PhoneAndEmailEditActivity activity = Robolectric.buildActivity(PhoneAndEmailEditActivity.class,
                new Intent().putExtra("is_phone_change", false)).setup().get();
        // In email mode the phone prefix is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.phone_prefix).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_enter)).setText(" ana@mail.example ");
        activity.findViewById(R.id.right_text).performClick();
        Wait.until(activity::isFinishing);
        // The stored address has its spaces trimmed.
        assertEquals("ana@mail.example", PreferenceUtils.getInstance().getSettingStr("email", ""));
        String body = server.requestsTo("api.market.example", "/User-userinfoedit").get(0).body;
        // The @ is form-encoded as %40 in the request body.
        assertTrue(body, body.contains("email=ana%40mail.example") && body.contains("editkey=email"));
    }

    @Test
    public void countryCodeListReturnsTheTappedCountry() {
        ArrayList<PhoneBean.CountryCodeBean> countries = new ArrayList<>();
        for (String[] c : new String[][]{{"Indonesia", "62"}, {"Malaysia", "60"}}) {
            PhoneBean.CountryCodeBean bean = new PhoneBean.CountryCodeBean();
            bean.setCountries_name(c[0]);
            bean.setAreaCode_no(c[1]);
            countries.add(bean);
        }
        GetPhoneActivity activity = Robolectric.buildActivity(GetPhoneActivity.class,
                new Intent().putParcelableArrayListExtra("bean", countries)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerPhone);
        // Runs pending main-thread work so the adapter is set before the list is laid out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 shows Malaysia's area code with a leading "+".
        assertEquals("+60", ((TextView) row.findViewById(R.id.countryCodeTx)).getText().toString());

        row.performClick();
        // Tapping a row sets RESULT_OK with the tapped bean under "bean" and finishes the
        // activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PhoneBean.CountryCodeBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("bean");
        assertEquals("60", chosen.getAreaCode_no());
        assertTrue(activity.isFinishing());
    }

    private static String text(Activity activity, int id) {
        // Assumes that the view exists and is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
