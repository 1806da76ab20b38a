/*
 * Sets a new password for a phone number passed in the "string" intent extra. The save button
 * becomes enabled once the first field holds six or more characters; on tap it checks that both
 * fields match, runs the update on a worker thread and posts 1 or 2 to a main-thread Handler. On
 * success the dialog's button opens the login screen prefilled with the phone and the new password
 * and finishes this screen.
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.login.LoginActivity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;

import org.json.JSONObject;

public class SettingPassActivity extends OChatBaseActivity {
    private EditText firstPass;
    private EditText secPass;
    private Button savBtn;
    private TextView phonTex;
    /**
     * Phone number from the launching intent; shown as text, sent with the update and handed to
     * the login screen.
     */
    private String phone;
    /**
     * Trimmed new password captured at tap time; the handler reads it later to prefill the login
     * screen.
     */
    private String frstpass;
    private AlertDialog canceldialog;
    /**
     * what 1 means the server accepted the new password; what 2 covers both a rejection and any
     * request or parse error. A success that comes after the screen was left is only a toast, as
     * the screen can no longer show a dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    hideProgressDialog();
                    if (isFinishing() || isDestroyed()) {
                        showToast(R.string.remark_friend_success);
                        break;
                    }
                    // The dialog is created lazily once and reused on later successes.
                    if (canceldialog == null) {
                        canceldialog = new AlertDialog.Builder(SettingPassActivity.this).create();
                    }
                    canceldialog.show();
                    AlertDialogUtil.setOneButAndNotitle(canceldialog, getResources().getString(R.string.remark_friend_success), getString(R.string.send_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                    Intent intent = new Intent(SettingPassActivity.this, LoginActivity.class);
                                    intent.putExtra("username", phone);
                                    intent.putExtra("password", frstpass);
                                    startActivity(intent);
                                    SettingPassActivity.this.finish();

                                }
                            });

                }
                break;
                case 2: {
                    hideProgressDialog();
                    showToast(R.string.remark_friend_failed);
                }
                break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.find_pass_layout);
        setNavigationTitle(R.string.forgot_password_nav_title);
        initView();

    }

    private void initView() {
        phonTex = (TextView) findViewById(R.id.phone_text);
        phone = getIntent().getStringExtra("string");
        phonTex.setText(phone);
        firstPass = (EditText) findViewById(R.id.first_pass);
        secPass = (EditText) findViewById(R.id.sec_pass);
        firstPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "abcde" (5 characters) keeps the button disabled and "abcdef" (6)
                // enables it; only the first field is measured here, the second is compared at tap
                // time.
                if (s.length() > 5) {
                    savBtn.setEnabled(true);
                } else {
                    savBtn.setEnabled(false);
                }
            }
        });
        savBtn = (Button) findViewById(R.id.update_btn);
        savBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frstpass = firstPass.getText().toString().trim();
                // Both fields are trimmed before comparing, so "abc123 " matches "abc123"; an
                // empty first field or a mismatch only shows a toast.
                if (!StringHelper.isNullOrEmpty(frstpass) && frstpass.equals(secPass.getText().toString().trim())) {
                    showProgressDialog(getString(R.string.footer_loading_text));
                    // The plain thread keeps the network call off the main thread; the Handler,
                    // created with the activity on the main thread, brings the result back for the
                    // UI work.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                String resultJson = GalriTraCommon.getGalriTraInfo().updatePass(phone, frstpass);
                                JSONObject obj = new JSONObject(resultJson);
                                // getBoolean throws if "data" is missing or not a boolean, which
                                // falls into the catch and is reported like a false result.
                                boolean flag = obj.getBoolean("data");
                                if (flag) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }

                        }
                    }.start();
                } else {
                    showToast(R.string.register_form_validation_password_not_match);
                }

            }
        });
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
