/*
 * Recovers a forgotten password in three steps that the user drives, and they all share the found
 * field. findUser looks up the typed account and keeps the server's FindPassEntity. sendCode asks
 * for a code, sent to that entity's e-mail when it has one or to its phone otherwise. reset has
 * the code checked and then submits the new password. Every request runs on the io scheduler,
 * delivers on the main thread and is held in compositeSubscription. A failed request shows the
 * network error toast, while a refusal from the server shows message(response).
 */
package com.galritra.activity.regist.findpass;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.findpass.entity.FindPassEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Forgotten password: finds the account by its name, e-mail or phone, sends a code to the account's
 * e-mail or else its phone, and sets the new password given twice once the server has checked the
 * code.
 */
public class ForgetPassActivity1 extends GalritraBaseSwipeActivity {

    /** The kind of message the code goes in, as the registration's SMS check sends it; checked the same. */
    private static final int SHORT_MSG_TYPE = 1;

    private EditText accountEdit, codeEdit, passEdit, confirmEdit;
    private TextView foundTx;
    private View resetLayout;
    /**
     * Set only by a successful findUser; sendCode and reset read its email, phone, areaCode and
     * method, so they rely on a lookup having succeeded first.
     */
    private FindPassEntity found;

    @Override
    protected int mainLayout() {
        return R.layout.forget_pass_activity1;
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.get_pass));
        accountEdit = (EditText) findViewById(R.id.forget_pass_account);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        passEdit = (EditText) findViewById(R.id.forget_pass_new);
        confirmEdit = (EditText) findViewById(R.id.forget_pass_confirm);
        foundTx = (TextView) findViewById(R.id.forget_pass_found);
        resetLayout = findViewById(R.id.forget_pass_reset_layout);
        findViewById(R.id.forget_pass_find).setOnClickListener(v -> findUser());
        findViewById(R.id.send_code_btn).setOnClickListener(v -> sendCode());
        findViewById(R.id.forget_pass_reset).setOnClickListener(v -> reset());
    }

    private void findUser() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.please_input_username);
            return;
        }
        compositeSubscription.add(RestAPI.getInstance().galriTraService().ForgotPwdFindUser(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success needs a state with code 0 and a data body; a null state counts as
                    // refused, and message() then falls back to the general load error.
                    if (response.state != null && response.state.code == 0 && response.data != null) {
                        found = response.data;
                        // The e-mail wins when present; otherwise the phone is shown after its
                        // area code, e.g. areaCode 44 and phone 12345 read "+44 12345".
                        foundTx.setText(!TextUtils.isEmpty(found.email) ? found.email : "+" + found.areaCode + " " + found.phone);
                        // Shown only once an account is found; a refused lookup leaves its
                        // visibility as it was.
                        resetLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToast(message(response));
                    }
                }, throwable -> showToast(R.string.network_error)));
    }

    private void sendCode() {
        GalriTraService service = RestAPI.getInstance().galriTraService();
        // Same e-mail-first choice as the label in findUser; the e-mail request also carries the
        // typed account, while the phone request carries the area code instead.
        compositeSubscription.add((!TextUtils.isEmpty(found.email)
                ? service.SendEmailCode(found.email, accountEdit.getText().toString().trim(), "Android", SHORT_MSG_TYPE)
                : service.SendPhoneCode(found.phone, found.areaCode, "Android", SHORT_MSG_TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showToast(response.state != null && response.state.code == 0
                        ? getString(R.string.message_sent) : message(response)), throwable -> showToast(R.string.network_error)));
    }

    private void reset() {
        // Trimmed, so outer spaces are dropped and a password of only spaces counts as empty.
        String pass = passEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            showToast(R.string.please_input_password);
            return;
        }
        // The confirmation gets the same trim before the exact comparison.
        if (!pass.equals(confirmEdit.getText().toString().trim())) {
            showToast(R.string.password_not_the_same);
            return;
        }
        GalriTraService service = RestAPI.getInstance().galriTraService();
        // found.method goes as text to both the code check and the password request.
        String method = String.valueOf(found.method);
        // The reset is sent only once the server has accepted the code; a refusal is shown below.
        compositeSubscription.add(service.ForgotPwdCheckCode(method, codeEdit.getText().toString().trim(),
                        found.email, found.areaCode, found.phone, String.valueOf(SHORT_MSG_TYPE))
                .flatMap(checked -> checked.state != null && checked.state.code == 0
                        ? service.ForgotPwdFindUser(method, pass, found.email, found.areaCode, found.phone) : Observable.just(checked))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Reached with the password request's response, or with the refused check
                    // passed through unchanged, so this one branch handles both; only success
                    // closes the screen.
                    if (response.state != null && response.state.code == 0) {
                        showToast(R.string.success);
                        finish();
                    } else {
                        showToast(message(response));
                    }
                }, throwable -> showToast(R.string.network_error)));
    }

    /** The server's message of a refused request, or a general one when it gives none. */
    private String message(ResponseData<?> response) {
        return response.state != null && !TextUtils.isEmpty(response.state.message)
                ? response.state.message : getString(R.string.load_error);
    }
}
