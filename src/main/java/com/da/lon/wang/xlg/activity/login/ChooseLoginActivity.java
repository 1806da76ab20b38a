/*
 * Entry screen that sends the user to registration, login or a web login page. Each target gets a
 * "data" extra of "111" only when this screen was itself started with a "data" extra, so that
 * marker is passed on. The three buttons use this activity as their click listener and are routed
 * by view id in onWidgetClick.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.mvp.BaseActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.util.CheckPackageName;
import com.galritra.selection.widget.LoginBar;

/**
 * 选择登陆页面和注册页面
 */
public class ChooseLoginActivity extends BaseActivity {

  private LoginBar loginBar;

  @Override
  protected void setRootView() {
    setContentView(R.layout.activity_choose_login);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    MyApplication.addActivity(ChooseLoginActivity.this);
  }

  @Override
  public void getDataFromServer() {


  }

  @Override
  public BasePresenter getPresenter() {
    return null;
  }

  @Override
  protected void initViews() {
    loginBar = (LoginBar) findViewById(R.id.loginBar);
    findViewById(R.id.loginBtn).setOnClickListener(this);
    findViewById(R.id.registerBtn).setOnClickListener(this);
    findViewById(R.id.silkLogin).setOnClickListener(this);
    // The login bar's back control only closes this screen.
    loginBar.setBackListener(view -> ChooseLoginActivity.this.finish());
  }

  @Override
  protected void onWidgetClick(View view) {
    // Runs the base handler first, then starts the screen for the clicked id; any other id does
    // nothing.
    super.onWidgetClick(view);
    Intent intent;
    switch (view.getId()) {
      case R.id.registerBtn:
        // The register screen depends on whether the package com.galritra.paloma is installed.
        intent = new Intent(this, CheckPackageName.checkPackageName(this, "com.galritra.paloma") ? RegisterPLMActivity.class : RegisterActivity.class);
        if (getIntent().hasExtra("data"))
          intent.putExtra("data", "111");
        startActivity(intent);
        break;
      case R.id.loginBtn:
        intent = new Intent(this, LoginActivity.class);
        if (getIntent().hasExtra("data"))
          intent.putExtra("data", "111");
        startActivity(intent);
        break;

      // Opens the web login in WebViewActivity, with a fixed page address in its "url" extra.
      case R.id.silkLogin:
        intent = new Intent(this, WebViewActivity.class);
        if (getIntent().hasExtra("data"))
          intent.putExtra("data", "111");
        intent.putExtra("url", "http://m.portal.example/client");
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void showNetError(ApiException e) {

  }
}
