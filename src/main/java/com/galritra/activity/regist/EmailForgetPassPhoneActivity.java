/*
 * Lets a user request an SMS code for a phone number and check it before moving on to a
 * password-setting screen. On start it fills country maps from a bundled JSON asset, asks the
 * server on a worker thread for the current country, and sets the dial code and the phone length
 * limit from the result. Requesting a code cleans up the number, stores it and runs
 * QustMessageTask; a success reply starts a 60-second countdown that keeps the resend button
 * disabled. Verifying runs CheckCodeTask with the stored dial code, the stored phone and the typed
 * code, and on success opens SettingPassActivity. Both tasks send the "UserID" extra of the
 * launching intent.
 */
package com.galritra.activity.regist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.SettingPassActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.CountryPhone;
import com.galritra.entity.LoginResult;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmailForgetPassPhoneActivity extends GalritraBaseSwipeActivity
        implements View.OnClickListener, Handler.Callback {

    private LoginResult Result;
    private String password;
    private String userName;
    public SharedPreferences mPreferences;
    /**
     * Request code for the country picker; onActivityResult only accepts a result carrying this
     * value.
     */
    private final int COUNTRYBACK = 88;
    private Context context;
    private EditText phoneEditText, codeEditText;
    private TextView countryView;
    private TextView phoneCode, email_back;
    private Button reGetBtn, nextStepBtn;
    /**
     * Expected phone length for the selected country, from phoneCodeVerification; 0 means no fixed
     * length, which caps input at 12 and enables the resend button after more than 5 characters.
     */
    private int num;
    /**
     * True while the countdown runs, so the phone text watcher cannot re-enable the resend button
     * early.
     */
    private boolean isTimeRun;

    @Override
    protected int mainLayout() {
        return R.layout.email_forget_pass_phone_main;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.get_pass));
        // initViews must come first because the handler0 callbacks write into countryView and
        // phoneCode. getCountryInforPhone reads the asset synchronously, so the maps are filled
        // before the GET_COUNTYR message posted by getCountry can be handled on this thread.
        initViews();
        getCountryInforPhone();
        getCountry();
        mPreferences = getSharedPreferences("remenber_shared", MODE_PRIVATE);
    }

    private void initViews() {

        phoneCode = (TextView) this.findViewById(R.id.phone_code);
        phoneEditText = (EditText) this.findViewById(R.id.phone_edittext);
        countryView = (TextView) this.findViewById(R.id.country_text);
        countryView.setOnClickListener(this);
        reGetBtn = (Button) this.findViewById(R.id.reget_btn);
        nextStepBtn = (Button) this.findViewById(R.id.next_step_btn);
        codeEditText = (EditText) this.findViewById(R.id.code_edittext);
        email_back = (TextView) this.findViewById(R.id.email_back);
        reGetBtn.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);
        email_back.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The resend button is enabled only when no countdown is running and the length
                // fits the country rule. For example, with num 10 it enables at exactly 10
                // characters, and with num 0 it enables at 6 or more.
                if (!TextUtils.isEmpty(s)) {
                    if (num == 0) {
                        if (s.length() > 5 && !isTimeRun) {
                            reGetBtn.setEnabled(true);
                        } else {
                            reGetBtn.setEnabled(false);
                        }
                    } else {
                        if (s.length() == num && !isTimeRun) {
                            reGetBtn.setEnabled(true);
                        } else {
                            reGetBtn.setEnabled(false);
                        }
                    }
                } else {
                    reGetBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Verification is allowed only when exactly four characters are entered.
                if (s.toString().length() == 4) {
                    nextStepBtn.setEnabled(true);
                } else {
                    nextStepBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        context = this;
    }

    /**
     * Used only to post and delay timeRunnable; its callback is this activity's handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * Starting value for timeLast; the runnable shows 60 down to 0, giving 61 ticks about one
     * second apart.
     */
    private static final int TIME = 60;// 倒计时60秒
    private String ActivityTag;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reget_btn:
                // code is stored in its field here and phone in checkPhoneNum, after the trimming
                // and the country-7 shortening; next_step_btn reuses both. They hold whatever was
                // shown when a code was last requested, not the current text, so verification
                // uses the number the code was sent to.
                code = phoneCode.getText().toString();
                sendSaveVerify(code, phoneEditText.getText().toString());
                break;

            case R.id.next_step_btn:
                if (!GalriTraCommon.verifyNetwork(this)) {
                    showToast(R.string.network_error);
                } else {
                    new CheckCodeTask(code, phone, codeEditText.getText().toString())
                            .execute();
                }
                break;

            case R.id.not_code_text:
                Intent userPrivateAgreement = new Intent(this, ShowByGetUrlAndNameActivity.class);
                userPrivateAgreement.putExtra("url", "https://agreement.example/UseAgreement/Index?lang=" + GalriTraCommon.getLanguage());
                startActivity(userPrivateAgreement);
                break;

            case R.id.country_text:
                startActivityForResult(new Intent(EmailForgetPassPhoneActivity.this, RegistCountyActivity.class), COUNTRYBACK);
                break;

            case R.id.email_back:
                startActivity(new Intent(EmailForgetPassPhoneActivity.this, ForgetPsNocodeActivity.class));
                finish();
                break;
        }
    }

    private String phone = "";
    private String code = "";

    private void sendSaveVerify(String code, String Phone) {
        // Trims the number and removes all whitespace, so " 912 345 6789 " becomes "9123456789".
        Phone = Phone.trim().replaceAll("\\s*", "");
        checkPhoneNum(Phone, code);
    }

    private void checkPhoneNum(String phone, String code) {
        // The leading "+" is stripped here only from the local copy; the code field keeps the
        // shown text, which is why CheckCodeTask strips it again.
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        // Example: code "+7" and phone "89123456789" (11 digits) become code "7" and phone
        // "9123456789", the last 10 digits.
        if (code.equals("7")) {
            if (phone.length() > 10) {
                phone = phone.substring(phone.length() - 10, phone.length());
            }
        }
        // Stored before sending, so the later verification uses this cleaned number and not the
        // current text.
        this.phone = phone;
        QustMessageTask qustMessageTask=new QustMessageTask(code, phone);
        qustMessageTask.execute();
    }

    private class QustMessageTask extends com.galritra.global.AsyncTask<Object, Object, String> {
        private String code;
        private String phone;

        protected QustMessageTask(String code, String phone) {
            this.code = code;
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.footer_loading_text));
        }

        @Override
        protected String doInBackground(Object... params) throws UnsupportedEncodingException {
            try {
                // Sends the caller's UserID, the cleaned phone, the dial code without "+" and a
                // fixed source tag; a GalriTraException yields null.
                String string = GalriTraCommon.getGalriTraInfo().CheckPhoneAndSendSanto(getIntent().getStringExtra("UserID"),  phone, code,"Android-Forgetpassword");
                Log.i(code, code + "");
                Log.i(phone, phone + "");
                return string;
            } catch (GalriTraException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            try {
                // A null or empty result, for example when the request threw GalriTraException,
                // dismisses the dialog without any toast.
                if (!TextUtils.isEmpty(result)) {
                    OstateNomalEntity bindPhoneResult = new OstateNomalEntity(result);
                    // A code of 0 counts as sent; NEW_PHONE then starts the countdown, and any
                    // other code only shows a toast.
                    if (bindPhoneResult.code == 0) {
                        showToast(R.string.message_sent);
                        handler0.sendEmptyMessage(NEW_PHONE);
                    } else {
                        showToast(R.string.email_back_off_ohter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getSafeVerify() {
    }

    /**
     * No messages are handled here, because handler is only used to run timeRunnable.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private class CheckCodeTask extends com.galritra.global.AsyncTask<Object, Object, String> {
        private String code;
        private String phone;
        private String safeCode;

        protected CheckCodeTask(String code, String phone, String safeCode) {
            this.code = code;
            this.phone = phone;
            this.safeCode = safeCode;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.footer_loading_text));
        }

        @Override
        protected String doInBackground(Object... params) throws UnsupportedEncodingException {
            try {
                // The dial code comes straight from the phoneCode text, so a leading "+" is
                // removed before the request.
                if (code.startsWith("+"))
                    code = code.substring(1);
                Log.i("code", code + "");
                Log.i("phone", phone + "");
                return GalriTraCommon.getGalriTraInfo().CheckValidateCodeSantoBindPhone(getIntent().getStringExtra("UserID"), code, phone, safeCode);
            } catch (GalriTraException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            // A null or empty result closes the dialog silently. Code 0 opens SettingPassActivity
            // with the phone under "string" and leaves this screen open; any other code reports a
            // wrong verification code.
            if (!StringHelper.isNullOrEmpty(result)) {
                try {
                    OstateNomalEntity CheckValidateCodeSantoBindPhone = new OstateNomalEntity(result);
                    if (CheckValidateCodeSantoBindPhone.code == 0) {
                        Intent addBondEmailInputIntent = new Intent(EmailForgetPassPhoneActivity.this, SettingPassActivity.class);
                        addBondEmailInputIntent.putExtra("string", phone);
                        startActivity(addBondEmailInputIntent);
                    } else {
                        showToast(R.string.smssdk_virificaition_code_wrong);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private String countrycode = "";
    /**
     * The maps are keyed by the lower-cased country code from the asset: countryphoneMap gives the
     * dial symbol and countryMap gives the display name.
     */
    GalritraCenter center = GalritraCenter.getInstance();
    Map<String, String> countryMap = new HashMap<String, String>();
    Map<String, String> countryphoneMap = new HashMap<String, String>();
    List<CountryPhone> countryPhoneList = new ArrayList<CountryPhone>();

    /**
     * Message ids for handler0: GET_COUNTYR after the server returns the country, NEW_PHONE after
     * a code is sent.
     */
    private final int GET_COUNTYR = 110;
    private final int NEW_PHONE = 111;
    private final int OLD_PHONE = 112;

    /**
     * Checks the network twice, before starting the thread and again inside it. On success it
     * stores the server's country code for the current language and posts GET_COUNTYR. An
     * exception posts nothing, so the country views keep their layout defaults.
     */
    public void getCountry() {
        if (!GalriTraCommon.verifyNetwork(this)) {
            showToast(R.string.network_error);
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        if (GalriTraCommon.verifyNetwork(EmailForgetPassPhoneActivity.this)) {
                            countrycode = GalriTraCommon.getGalriTraInfo().getCountryName(GalriTraCommon.getLanguage());
                            handler0.sendEmptyMessage(GET_COUNTYR);
                        }
                    } catch (GalriTraException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }

    }

    /**
     * Each entry of the asset's "data" array supplies countryname, countrycode and phonesymbol;
     * code and symbol are lower-cased before use as keys and values. Any exception stops parsing
     * and keeps the entries already read.
     */
    public void getCountryInforPhone() {
        String result = "";
        try {

            InputStreamReader inputReader = new InputStreamReader(this.getResources().getAssets().open("countryphone.json"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
            }
            result = Result.toString();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CountryPhone country = new CountryPhone();
                country.country = object.getString("countryname");
                country.countryID = object.getString("countrycode").toLowerCase();
                country.Phone = object.getString("phonesymbol").toLowerCase();
                countryphoneMap.put(country.countryID, country.Phone);
                countryMap.put(country.countryID, country.country);
                countryPhoneList.add(country);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built without an explicit looper, so it runs on the thread that creates the activity, which
     * lets it update views posted from the getCountry worker thread.
     */
    private Handler handler0 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_COUNTYR:
                    // setphonenum runs before the labels are set, so the length limit matches the
                    // country just received.
                    setphonenum();
                    countryView.setText(countryMap.get(countrycode) + "(" + countryphoneMap.get(countrycode) + ")");
                    phoneCode.setText(countryphoneMap.get(countrycode));
                    break;
                case NEW_PHONE:
                    // The countdown starts only when both stored values are set; it resets
                    // timeLast to TIME and disables the resend button first.
                    if (!StringHelper.isNullOrEmpty(code) && !StringHelper.isNullOrEmpty(phone)) {
                        reGetBtn.setEnabled(false);
                        isTimeRun = true;
                        timeLast = TIME;
                        handler.post(timeRunnable);
                    }
                    break;
                // Shows the text carried in msg.obj, or a fallback message when that text is
                // empty; msg.obj must not be null here.
                case OLD_PHONE:
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        showToast(msg.obj.toString());
                    } else {
                        showToast(R.string.no_register_phone);
                    }
                    break;
                case 1600:
                    hideProgressDialog();
                    finish();
                    showToast(R.string.remark_friend_success);
                    break;
                case 1601:
                    hideProgressDialog();
                    showToast(R.string.remark_friend_failed);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a CountryPhone under "regist_return_county"; a leading "#" is removed
        // from its name before display.
        if (requestCode == COUNTRYBACK && resultCode == RESULT_OK && data != null) {
            CountryPhone country = (CountryPhone) data.getSerializableExtra("regist_return_county");
            if (country.country.startsWith("#")) {
                country.country = country.country.substring(1);
            }
            countrycode = country.countryID;
            // The length rule may change with the country, so the phone field is cleared, which
            // also disables the resend button through the text watcher.
            setphonenum();
            phoneEditText.setText("");
            countryView.setText(country.country + "(" + country.Phone + ")");
            phoneCode.setText(country.Phone);
        }
    }

    public void setphonenum() {
        // A length of 0 from phoneCodeVerification falls back to a 12-character input cap.
        num = center.helper.phoneCodeVerification(countrycode);
        phoneEditText
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(num == 0 ? 12 : num) });

    }

    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick shows "(n)" and reschedules itself one second later. Once timeLast passes
            // 0 and reaches -1, the timer stops, the plain label returns, and the button is
            // enabled if the phone field holds any text, without rechecking the length rule.
            if (timeLast >= 0) {

                reGetBtn.setText(String.format(getString(R.string.resent_message_sent),
                        "(" + timeLast + ")"));
                timeLast--;
                handler.postDelayed(this, 1000);
            } else {
                isTimeRun = false;
                reGetBtn.setText(String.format(getString(R.string.resent_message_sent), ""));
                if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                    reGetBtn.setEnabled(true);
                }
            }
        }
    };
    /**
     * Seconds left in the countdown; reset to TIME on each successful send.
     */
    private int timeLast;// 剩余时间
}
