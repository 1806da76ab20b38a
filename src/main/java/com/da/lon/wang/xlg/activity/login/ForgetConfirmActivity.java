/*
 * Reuses the RegisterConfirmActivity form as the password-reset step: the server selector is
 * hidden and the title and button text are changed. sendData submits the account, the verification
 * code and the new password twice to forgetPassWord; on success it shows a toast, returns
 * RESULT_OK and finishes.
 */
package com.da.lon.wang.xlg.activity.login;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;

/**
 * 忘记密码界面
 */

public class ForgetConfirmActivity extends RegisterConfirmActivity {

  /**
   * Left empty, so the parent's initData does not run for the reset flow.
   */
  @Override
  protected void initData(Bundle savedInstanceState) {

  }

  @Override
  protected void initViews() {
    super.initViews();
    serverLayout.setVisibility(View.GONE);
    loginBar.setTitleMsg(getString(R.string.reset_password));
    nextBtn.setText(getString(R.string.next_step));
  }

  @Override
  protected void sendData(String accountStr, String codeStr, String passStr, String againPass) {
    HttpRxObservable.getObservable(ApiUtils.getApiService().forgetPassWord(accountStr, codeStr, passStr, againPass))
            .subscribe(new BaseObserver<JSONObject>(mAty) {
              @Override
              public void onHandleSuccess(JSONObject userInfo) {
                showToast(getString(R.string.successful));
                setResult(RESULT_OK);
                finish();
              }
            });
  }
}
