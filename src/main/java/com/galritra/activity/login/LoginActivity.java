/*
 * Signs the user in with a username and password, filling both fields from saved preferences. When
 * the launching intent carries a username, it logs in automatically on every resume. login()
 * checks for empty fields and network access, asks mHandler to show a progress dialog, and hands
 * the credentials to GetLogin on a new thread along with mHandler, the activity and mPreferences.
 * mHandler turns the message codes it receives into dialog and toast changes. Other controls clear
 * the fields, open registration, password recovery or language selection, or close the screen.
 */
package com.galritra.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.O2oLanguageActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.activity.regist.findpass.ForgetPassActivity1;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.GetLogin;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;

public class LoginActivity extends OChatBaseActivity {

    public static final String INTENT_EXTRA_IS_FOR_RESULT = LoginActivity.class.getName() + ".INTENT_EXTRA_IS_FOR_RESULT";
    public static final String INTENT_EXTRA_LOGIN_INFO = LoginActivity.class.getName() + ".INTENT_EXTRA_LOGIN_INFO";

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    public EditText usernameEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public CheckBox showPasswordCheckBox;
    public TextView mForgetPasswordView;
    public TextView mRegister;

    private static final int REQ_CODE_SIGN_UP = 1;
    private LinearLayout linearLayout ;
    private ImageButton FinishImage;
    private ImageButton delBtn;
    private CheckBox remberCheck;
    public SharedPreferences mPreferences;
    private Context mContext;
    private LinearLayout ChooseLan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_o2_o);
        mContext = LoginActivity.this;
        // tip and accountSafe are loaded before the forceQuit check because that dialog's content
        // needs them.
        tip = getResources().getString(R.string.tip);
        accountSafe = getResources().getString(R.string.login_out_force);
        // A forceQuit extra opens a dialog that back presses and outside taps cannot dismiss,
        // filled with tip and the login_out_force text, before the rest of the screen is built.
        if(getIntent().getBooleanExtra("forceQuit",false)){
            dialog = new AlertDialog.Builder(LoginActivity.this).create();
            dialog.setCancelable(false);
            dialog.show();
            AlertDialogUtil.setOneButAndText(dialog, tip, accountSafe, null);
        }
        InitComponent();

        // The firstinstall flag is set to true once it reads false; this screen never uses the
        // value it read for anything else.
        boolean firstinstall = GalritraCenter.getInstance().sharedHelper.getBoolean("silkchain","firstinstall");
        if (firstinstall == false){
            GalritraCenter.getInstance().sharedHelper.putBoolean("silkchain","firstinstall",true);
        }
    }

    public void InitComponent() {
        usernameEdit = (EditText) findViewById(R.id.username);
        delBtn = (ImageButton) findViewById(R.id.del_username);
        passwordEdit = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.loginButton);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.showPassword);
        // Forces the default typeface on the password field, and the transformation method masks
        // its characters.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        remberCheck = (CheckBox) getView(R.id.remember_checked_icon);

        mForgetPasswordView = (TextView) findViewById(R.id.forgetPassword);
        mRegister = (TextView) findViewById(R.id.register);

        // Saved credentials are kept in the private remenber_shared preferences. Missing keys come
        // back as empty strings, which leaves both fields blank.
        mPreferences = getSharedPreferences("remenber_shared", MODE_PRIVATE);
        String username = mPreferences.getString("username", "");
        String password = mPreferences.getString("password", "");
        // A non-empty saved username shows the clear button and ticks the remember box, so a
        // stored login stays remembered unless the user unticks it.
        if (!StringHelper.isNullOrEmpty(username)) {
            delBtn.setVisibility(View.VISIBLE);
        }
        usernameEdit.setText(username);
        passwordEdit.setText(password);
        if (!StringHelper.isNullOrEmpty(username)) {
            remberCheck.setChecked(true);
        }


        initSubmitBtn();
        initShowPassword();
        initToRegister();
        FinishImage = (ImageButton) findViewById(R.id.finish);
        FinishImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();

            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.mainlayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping anywhere on the background hides the keyboard through the helper, which
                // is given the username field.
                GalritraCenter.getInstance().helper.hidekeybo(usernameEdit);

            }
        });

        delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clear button empties both fields, and the text watcher below then hides the
                // button again.
                usernameEdit.setText("");
                passwordEdit.setText("");

            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the username field has text, e.g. typing one
                // letter shows it and deleting that letter hides it.
                if (!StringHelper.isNullOrEmpty(usernameEdit.getText().toString())) {
                    delBtn.setVisibility(View.VISIBLE);

                } else {
                    delBtn.setVisibility(View.GONE);
                }

            }
        });
        getView(R.id.lan_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, O2oLanguageActivity.class).putExtra("isFromLogin", true));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autologin runs on every resume, not only on create, so returning to this screen with the
        // same intent repeats the login attempt.
        autologin();
    }

    private void autologin() {
        String userName = getIntent().getStringExtra("username");
        // Only a non-empty username extra triggers it. A missing password extra leaves the
        // password field empty, and login() then stops with the password prompt.
        if (!TextUtils.isEmpty(userName)) {
            usernameEdit.setText(userName);
            passwordEdit.setText(getIntent().getStringExtra("password"));
            login();
        }
    }

    private void initToRegister() {
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration and password recovery open on top of this screen, which is not
                // finished, so backing out of them returns here.
                startActivity(new Intent(LoginActivity.this, NewRegistActivity.class));

            }
        });
        mForgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPassActivity1.class);
                startActivity(intent);

            }
        });

    }

    private String tip;
    private String accountSafe;
    private AlertDialog dialog;

    private void initSubmitBtn() {

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action logs in. Other editor actions return false, so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden first, then login() runs just as the button would.
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    login();
                    return true;
                }
                return false;
            }
        });

    }

    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty; e.g. "  " as the
        // username shows the username prompt and stops.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (username.equals("")) {
            showToast(R.string.please_input_username);
            return;
        } else if (password.equals("")) {
            showToast(R.string.please_input_password);
            return;

        }
        // Checks run in the order username, password, then network, so only the first failing
        // check's toast is shown.
        if (!GalriTraCommon.verifyNetwork(mContext)) {
            showToast(R.string.network_error);
            return;
        }
        // Going through mHandler puts this dialog change in handleMessage, alongside the codes
        // that close the dialog.
        Message msg = new Message();
        // show the progress dialog
        msg.what = 11112;
        msg.obj = getString(R.string.loading_login);
        mHandler.sendMessage(msg);
        // invokeLoginAPI returns at once because the login call runs on its own thread.
        invokeLoginAPI(username, password);

    }

    private void invokeLoginAPI(final String username, final String password) {
        // The remember box is read when the thread runs, so its state at that moment is what
        // GetLogin receives.
        new Thread() {
            public void run() {
                GetLogin login = new GetLogin(mHandler, LoginActivity.this, mPreferences);
                login.setRemeber(remberCheck.isChecked());
                login.login(username, password);
            }
        }.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // close the screen when the back key is released
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void initShowPassword() {
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch dialogs and toasts. Codes it does not list are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11306:
                    // Error network request
                    hideProgressDialog();
                    showToast(R.string.network_error);
                    break;
                case 11818:
                    hideProgressDialog();
                    // A null or empty obj falls back to the load_error string; otherwise the text
                    // in obj is shown as sent.
                    String jsonError = (String) msg.obj;
                    if (jsonError == null || jsonError.equals("")) {
                        showToast(R.string.load_error);
                    } else {
                        showToast(jsonError);
                    }
                    break;
                case 11112:
                    // obj must be a String here; login() sends the loading_login text.
                    String message = (String) msg.obj;
                    showProgressDialog(message);
                    break;
                case 11113:
                    hideProgressDialog();
                    break;
                case 11307:
                    hideProgressDialog();
                    String timeout = (String) msg.obj;
                    // A missing timeout text is replaced by the timeout string resource.
                    if (timeout == null || timeout.equals("")) {
                        timeout = getString(R.string.timeout);
                    }
                    showToast(timeout);
                    break;
            }

        }
    };
}
