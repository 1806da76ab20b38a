/*
 * Lets the user choose a new payment password by typing it twice in a grid input, then sends it
 * with the old password to the pay service. The password-change listener drives two stages: the
 * first completed entry is kept as firstpassword, the grid is cleared and the submit button
 * appears, and the second completed entry becomes password and enables submit. Submit only calls
 * updatePass when the two entries match. The old password has to arrive in the launching intent
 * under "password".
 */
package com.galritra.activity.mine.wallet;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WalletSetPassActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    /**
     * True until the first full entry is finished; it selects which stage the listener callbacks
     * handle.
     */
    private boolean isfirst = true;
    private TextView set_pay_pass_hint,bottom_hint_txt;
    private GridPasswordView gridpassview;
    private Button submit_btn;
    private String firstpassword;
    private String password;
    private String oldpassword;



    @Override
    protected void initData(){
        super.initData();
        // Read once here and sent unchanged as the old password in updatePass; it is null if the
        // launcher did not supply the extra.
        oldpassword = getIntent().getStringExtra("password");
    }

    @Override
    protected void initView(){
        setNavigationTitle(R.string.walleteditpw);
        set_pay_pass_hint = getView(R.id.set_pay_pass_hint);
        gridpassview = getView(R.id.gridpassview);
        submit_btn = getView(R.id.submit_btn);
        bottom_hint_txt = (TextView) findViewById(R.id.bottom_hint_txt);
    }


    @Override
    protected int mainLayout(){
        return R.layout.activity_wallet_set_pass;
    }

    @Override
    protected void initVoid(){
        super.initVoid();
        bottom_hint_txt.setVisibility(View.VISIBLE);
        set_pay_pass_hint.setText(getString(R.string.set_pas_hint,getLoginInfo().userEmail));
        gridpassview.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // During the second entry any edit disables submit until the grid is full again,
                // so a partial entry cannot be submitted.
                if(!isfirst){
                    submit_btn.setEnabled(false);
                }
            }

            @Override
            public void onInputFinish(String psw) {
                if(!isfirst){
                    submit_btn.setEnabled(true);
                    password = psw;
                }else{
                    firstpassword = psw;
                    // isfirst flips before the grid is cleared, so if clearing raises change
                    // events they already take the second-stage branch.
                    isfirst = false;
                    set_pay_pass_hint.setText(R.string.enter_pay_pas_again);
                    bottom_hint_txt.setVisibility(View.GONE);
                    submit_btn.setVisibility(View.VISIBLE);
                    gridpassview.setPassword("");
                }

            }
        });
        submit_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        gridpassview.performClick();
    }

    @Override
    public void onClick(View view){
        // TextUtils.equals treats two nulls as equal and a null against a value as different.
        if (!TextUtils.equals(firstpassword, password)) {
            showToast(R.string.password_not_the_same);
        } else {
            updatePass();
        }
    }

    private void updatePass() {
        showProgressDialog("");
        // The owner id and name come from the oMoney client info looked up by the logged-in user's
        // id, and "2" is passed as given. A state code of 0 closes the screen; any other code
        // shows the server message and keeps the screen open.
        compositeSubscription.add(
                RestAPI.getInstance().payService()
                        .update(center.helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyId,
                                "2",
                                center.helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyName,
                                oldpassword,
                                password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> responseData) {
                                hideProgressDialog();
                                if (responseData.state.code == 0) {
                                    finish();
                                } else {
                                    showToast(responseData.state.message);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On a network or parsing error the dialog is hidden and the error
                                // is only logged, so the user stays on this screen with no
                                // message.
                                hideProgressDialog();
                                Log.e("throwable", "update=" + throwable.toString());
                            }
                        })
        );
    }
}
