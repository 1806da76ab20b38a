package com.galritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.regist.EmailForgetPassActivity;
import com.galritra.activity.regist.EmailForgetPassPhoneActivity;
import com.galritra.activity.regist.ForgetPsNocodeActivity;
import com.galritra.activity.regist.RegistCountyActivity;
import com.galritra.entity.CountryPhone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in, registration and password recovery screens. */
public class LoginRegistTest extends AccountTestBase {

    @Test
    public void logInRefusesAnEmptyUserName() {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText("");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals(activity.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        String refused = failed("Wrong password");
        server.answer(MAIN, "/DinoDirect/user/Index", refused).answer(MAIN, "/Account/Login", refused);
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText("tom");
        ((EditText) activity.findViewById(R.id.password)).setText("bad-pass");
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void countryPickerListsOftenUsedCountriesFirstAndReturnsTheTappedOne() {
        RegistCountyActivity activity = start(RegistCountyActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.country_list);
        assertEquals("#China", ((CountryPhone) list.getAdapter().getItem(0)).country);
        assertTrue(list.getAdapter().getCount() > 200);
        boolean peru = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CountryPhone country = (CountryPhone) list.getAdapter().getItem(i);
            peru |= "Peru".equals(country.country) && "+51".equals(country.Phone);
        }
        assertTrue(peru);
        shadowOf(list).performItemClick(0);
        CountryPhone chosen = (CountryPhone) shadowOf(activity).getResultIntent().getSerializableExtra("regist_return_county");
        assertEquals("+86", chosen.Phone);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void noCodeRecoverySendsTheContactToTheServiceDesk() throws Exception {
        server.answer(MAIN, "/Service/SaveForgetPwd", ok("{}"));
        ForgetPsNocodeActivity activity = start(ForgetPsNocodeActivity.class);
        activity.findViewById(R.id.confirmbtn).performClick();
        assertEquals(activity.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.nocode_contact)).setText("tom@mail.example");
        ((EditText) activity.findViewById(R.id.nocode_remark)).setText("lost phone");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(posted("/Service/SaveForgetPwd").contains("contact=tom%40mail.example"));
    }

    @Test
    public void emailRecoveryPassesTheFoundUserToThePhoneStep() throws Exception {
        server.answer(MAIN, "/Service/GetUserInfoByEmail", ok("{\"UserID\":\"42\"}"));
        EmailForgetPassActivity activity = start(EmailForgetPassActivity.class);
        ((EditText) activity.findViewById(R.id.email_edit)).setText("ann@mail.example");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailForgetPassPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("UserID"));
    }

    @Test
    public void countryListFiltersByNameAndReturnsTheChosenCountry() throws Exception {
        Intent intent = new Intent().putExtra("intent", "14").putExtra("isShowCurrentCountry", false);
        CountryListActivity activity = start(CountryListActivity.class, intent);
        ((EditText) activity.findViewById(R.id.autocomplete)).setText("Ke");
        ListView list = activity.findViewById(R.id.listview_country);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        waitFor(activity::isFinishing);
        assertEquals("Kenya", shadowOf(activity).getResultIntent().getStringExtra("country"));
        assertEquals("ke", shadowOf(activity).getResultIntent().getStringExtra("code"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void restartAfterMaintenanceGoesBackToWelcome() {
        HttpLostSolveActivity lost = start(HttpLostSolveActivity.class, new Intent().putExtra("hour", 3));
        lost.findViewById(R.id.restart).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
    }
}
