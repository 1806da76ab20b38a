/*
 * Robolectric tests for the account settings screens: phone binding, password change, translation
 * language, product labels, feedback, settings navigation and category picking. Each test scripts
 * replies on the AccountTestBase server, drives the views, then checks the posted form, the result
 * intents and the values GalriTraCommon stores. The category tests cover three sources for the
 * list: fetched from the server, handed in by the caller as bundles, and reached through a web
 * page's JavaScript bridge. One of them also checks that a saved choice is restored when the
 * screen opens again.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.global.GalriTraCommon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and settings screens. */
public class ProfileSettingsTest extends AccountTestBase {

    @Test
    public void updatePhoneSendsACodeThenBindsTheNumber() throws Exception {
        // Binding takes two steps, so both endpoints are scripted: send a code, then check that
        // code and bind.
        server.answer(MAIN, "/Service/CheckPhoneAndSendSanto", ok("{}"))
                .answer(MAIN, "/Service/CheckValidateCodeSantoBindPhone", ok("{}"));
        UpdatePhone activity = start(UpdatePhone.class);
        ((EditText) activity.findViewById(R.id.phone_edit)).setText("138 0000 0000");
        activity.findViewById(R.id.send_code_btn).performClick();
        waitFor(() -> activity.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(posted("/Service/CheckPhoneAndSendSanto").contains("phone=13800000000"));
        ((EditText) activity.findViewById(R.id.code_edit)).setText("4321");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(posted("/Service/CheckValidateCodeSantoBindPhone").contains("valcode=4321"));
        // The result extra carries the number with a "+86" prefix, while the stored Phone keeps
        // the bare digits.
        assertEquals("+8613800000000", shadowOf(activity).getResultIntent().getStringExtra("phone"));
        assertEquals("13800000000", GalriTraCommon.getLoginResult(RuntimeEnvironment.getApplication()).Phone);
    }

    @Test
    public void changePassRefusesAWrongOldPasswordAndSavesTheNewOne() throws Exception {
        // A raw reply whose state code is 0 counts as success.
        server.answer(MAIN, "/Service/UpatePassWord", "{\"state\":{\"code\":0,\"errorMsg\":\"Password changed\"}}");
        ChangePassActivity activity = start(ChangePassActivity.class);
        ((EditText) activity.findViewById(R.id.old_pass)).setText("guess");
        activity.findViewById(R.id.confirmbtn).performClick();
        assertEquals(activity.getString(R.string.worng_pass), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.old_pass)).setText("old-pass");
        ((EditText) activity.findViewById(R.id.newpassword1)).setText("new-pass");
        ((EditText) activity.findViewById(R.id.newpassword2)).setText("new-pass");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        // On success the new password replaces the stored one.
        assertEquals("new-pass", GalriTraCommon.getLoginResult(RuntimeEnvironment.getApplication()).password);
    }

    @Test
    public void changePassKeepsTheOldPasswordWhenTheServerFails() throws Exception {
        // no answer for /Service/UpatePassWord: the stand-in server replies 404
        ChangePassActivity activity = start(ChangePassActivity.class);
        ((EditText) activity.findViewById(R.id.old_pass)).setText("old-pass");
        ((EditText) activity.findViewById(R.id.newpassword1)).setText("new-pass");
        ((EditText) activity.findViewById(R.id.newpassword2)).setText("new-pass");
        activity.findViewById(R.id.confirmbtn).performClick();
        // With no finish to wait for, the test waits until the request has arrived and the
        // AsyncTask pool is idle. It then drains the main looper so the task's completion has run
        // before the assertions.
        waitFor(() -> server.requestsTo(MAIN, "/Service/UpatePassWord").size() == 1
                && ((ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("old-pass", GalriTraCommon.getLoginResult(RuntimeEnvironment.getApplication()).password);
    }

    @Test
    public void translationLanguageListsTheServersLanguagesAndStoresTheChoice() throws Exception {
        // The reply lists languages as code/name pairs; the list adapter is filled asynchronously.
        String langs = ok("{\"time\":\"5\",\"list\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"fr\",\"name\":\"French\"}]}");
        server.answer(MAIN, "/Common/GetTargetLanguage", langs);
        TranslationLanguageActivity activity = start(TranslationLanguageActivity.class);
        ListView list = activity.findViewById(R.id.language_change);
        waitFor(() -> list.getAdapter().getCount() == 2);
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.country_name);
        assertEquals("French", second.getText().toString());
        // Clicking a row stores its code, "fr", and finishes at once with no wait.
        shadowOf(list).performItemClick(1);
        assertEquals("fr", GalriTraCommon.getTranslationLanguage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productNameShowsTheSavedNamesAndSendsTheList() throws Exception {
        // The labels load from GetProductLable, and each one becomes a child view of sexangleView.
        server.answer(MAIN, "/Service/GetProductLable", ok("[\"shoes\",\"bags\"]"))
                .answer(MAIN, "/Service/SaveProductLable", ok("{}"));
        ProductNameActivity activity = start(ProductNameActivity.class);
        android.view.ViewGroup tags = activity.findViewById(R.id.sexangleView);
        waitFor(() -> tags.getChildCount() == 2);
        assertEquals("bags", ((TextView) tags.getChildAt(1).findViewById(R.id.cat_name)).getText().toString());
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The labels are posted as a JSON array, form-encoded.
        assertTrue(posted("/Service/SaveProductLable").contains("LableInfo=%5B%22shoes%22%2C%22bags%22%5D"));
    }

    @Test
    public void productNamesThatFailToLoadSaySo() throws Exception {
        // no answer for /Service/GetProductLable: the stand-in server replies 404
        ProductNameActivity activity = start(ProductNameActivity.class);
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void productNamesThatFailToSaveSaySoAndStay() throws Exception {
        // no answer for /Service/SaveProductLable: the stand-in server replies 404
        server.answer(MAIN, "/Service/GetProductLable", ok("[\"shoes\"]"));
        ProductNameActivity activity = start(ProductNameActivity.class);
        // Confirm enables only after the labels have loaded, so the test waits for it before
        // clicking.
        waitFor(() -> activity.findViewById(R.id.confirmbtn).isEnabled());
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // One save request is made and nothing is retried.
        assertEquals(1, server.requestsTo(MAIN, "/Service/SaveProductLable").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adviceSendsTheFeedbackAndOpensTheThanksScreen() throws Exception {
        server.answer(MAIN, "/Service/FeedbackSuggest", ok("{}"));
        AdviceActivity activity = start(AdviceActivity.class);
        ((EditText) activity.findViewById(R.id.advice_text_edit)).setText("the cart is slow");
        activity.findViewById(R.id.Submit_Button).performClick();
        // Waits until the next activity has been started, which happens after the reply.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(activity.getString(R.string.advice_update_succss), ShadowToast.getTextOfLatestToast());
        assertTrue(posted("/Service/FeedbackSuggest").contains("suggestcontent=the+cart+is+slow"));
        // The thanks screen is AppSuccessActivity.
        assertEquals(com.galritra.activity.mine.AppSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsOpenTheSoundAndMessageScreens() {
        SettingActivity activity = start(SettingActivity.class);
        // Each settings row starts its own screen, and these are read back in order.
        activity.findViewById(R.id.rl_notification).performClick();
        assertEquals(SettingSoundActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_offline_msg_notification).performClick();
        assertEquals(SettingMsgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheNumberThatUpdatePhoneBound() {
        O2OProfileActivity activity = start(O2OProfileActivity.class);
        activity.findViewById(R.id.phone_numberlayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdatePhone.class.getName(), next.getComponent().getClassName());
        // The "phone" extra in the result is shown as-is in tel_num, prefix included.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("phone", "+8613800000000"));
        assertEquals("+8613800000000", ((TextView) activity.findViewById(R.id.tel_num)).getText().toString());
    }

    @Test
    public void myCategoryListsTheServersCategoriesAndReturnsTheChosenCodes() throws Exception {
        server.answer(MAIN, "/Service/GetProductTopTypeList", ok("[{\"TypeName\":\"Toys\",\"TypeID\":\"3\",\"ImgPath\":\"t.png\",\"IndexCode\":\"T03\"},"
                + "{\"TypeName\":\"Shoes\",\"TypeID\":\"5\",\"ImgPath\":\"s.png\",\"IndexCode\":\"S05\"}]"));
        // Opened with regist "1". Confirm finishes without waiting and returns the chosen
        // IndexCode under "catestring".
        MyCategoryActivity activity = start(MyCategoryActivity.class, new Intent().putExtra("regist", "1"));
        ListView list = activity.findViewById(R.id.categroy_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        activity.findViewById(R.id.confirmbtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("S05", shadowOf(activity).getResultIntent().getStringExtra("catestring"));
    }
    @Test
    public void categoriesChosenFromTheWebPagesBridgeArePostedAsTheirCodes() throws Exception {
        server.answer(MAIN, "/Service/GetProductTopTypeList", ok("[{\"TypeName\":\"Toys\",\"TypeID\":\"3\",\"ImgPath\":\"t.png\",\"IndexCode\":\"T03\"},"
                + "{\"TypeName\":\"Shoes\",\"TypeID\":\"5\",\"ImgPath\":\"s.png\",\"IndexCode\":\"S05\"}]"))
                .answer(MAIN, "/Service/UpdateUserInfo", ok("{}"));
        com.galritra.activity.web.GalritraPointActivity page = start(com.galritra.activity.web.GalritraPointActivity.class);
        // The page registers a JavaScript interface named "updateprofile". Its updateCategory
        // method is called through reflection, as page script would call it.
        Object bridge = shadowOf((android.webkit.WebView) page.findViewById(R.id.MyWebView)).getJavascriptInterface("updateprofile");
        bridge.getClass().getMethod("updateCategory").invoke(bridge);
        // The intent that the bridge started is reused to open the category screen.
        MyCategoryActivity activity = start(MyCategoryActivity.class, shadowOf(page).getNextStartedActivity());
        ListView list = activity.findViewById(R.id.categroy_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        // The chosen IndexCodes are joined with a comma, encoded as %2C, in list order.
        assertTrue(posted("/Service/UpdateUserInfo").contains("Fancy=T03%2CS05"));
    }

    @Test
    public void categoriesGivenByTheCallerArePostedAsTheCallersCodes() throws Exception {
        server.answer(MAIN, "/Service/UpdateUserInfo", ok("{}"));
        android.os.Bundle names = new android.os.Bundle();
        names.putString("3", "Toys");
        names.putString("5", "Shoes");
        android.os.Bundle codes = new android.os.Bundle();
        codes.putString("3", "T03");
        codes.putString("5", "S05");
        // The name and code bundles are keyed by TypeID, and the list is built from them without a
        // request, so no wait is needed.
        MyCategoryActivity activity = start(MyCategoryActivity.class, new Intent().putExtra("category", names)
                .putExtra("IndexCodebundle", codes).putStringArrayListExtra("CategryList", new java.util.ArrayList<String>()));
        ListView list = activity.findViewById(R.id.categroy_list);
        list.getAdapter().getView(1, null, list).performClick();
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        // Only the caller's code for the clicked second row is posted.
        assertTrue(posted("/Service/UpdateUserInfo").contains("Fancy=S05"));
    }

    @Test
    public void savedCategoriesAreCheckedWhenMyCategoryOpensAgain() throws Exception {
        server.answer(MAIN, "/Service/GetProductTopTypeList", ok("[{\"TypeName\":\"Toys\",\"TypeID\":\"3\",\"ImgPath\":\"t.png\",\"IndexCode\":\"T03\"},"
                + "{\"TypeName\":\"Shoes\",\"TypeID\":\"5\",\"ImgPath\":\"s.png\",\"IndexCode\":\"S05\"}]"))
                .answer(MAIN, "/Service/UpdateUserInfo", ok("{}"));
        MyCategoryActivity activity = start(MyCategoryActivity.class);
        ListView list = activity.findViewById(R.id.categroy_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        // The second opening starts fresh and must restore the earlier choice.
        MyCategoryActivity again = start(MyCategoryActivity.class);
        ListView list2 = again.findViewById(R.id.categroy_list);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        // Only the second row is checked, matching the single saved choice.
        assertFalse(((android.widget.CheckBox) list2.getAdapter().getView(0, null, list2).findViewById(R.id.cat_check)).isChecked());
        assertTrue(((android.widget.CheckBox) list2.getAdapter().getView(1, null, list2).findViewById(R.id.cat_check)).isChecked());
    }
}
