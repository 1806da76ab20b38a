/*
 * Settings screen that sends row taps to the profile, language picker and about screens, shows the
 * current app language, and performs logout. setRootView binds the views with ButterKnife, and
 * findView then wires the click listeners, so findView depends on binding having happened first.
 * Logout is confirmed in a dialog. It loads the web logout page in the bound WebView, wipes stored
 * preferences, returns to MainActivity and clears application state. The MVP hooks are empty and
 * no presenter is used.
 */
package com.galritra.selection.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.activity.AboutActivity;
import com.da.lon.wang.xlg.activity.SettingInfoActivity;
import com.da.lon.wang.xlg.util.LocalManageUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.paloma.R;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.StringTool;

import java.util.Locale;

public class SettingActivity extends BaseToolbarActivity{
    @BindView(R.id.fl_setting_user_info)
    FrameLayout fl_setting_user_info;
    @BindView(R.id.fl_setting_language)
    FrameLayout fl_setting_language;
    @BindView(R.id.tv_current_language)
    TextView tv_current_language;
    @BindView(R.id.login_out_wv)
    WebView login_out_wv;
    @BindView(R.id.setting_exit)
    Button setting_exit;
    @BindView(R.id.fl_setting_about)
    FrameLayout fl_setting_about;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_setting_user_info:
                // The profile screen opens only when getLoginState returns true; otherwise the tap
                // does nothing.
                if (getLoginState()) {
                    startActivity(new Intent(SettingActivity.this, SettingInfoActivity.class));
                }
                break;
            case R.id.fl_setting_language:
                new LanguageFragment().show(SettingActivity.this.getSupportFragmentManager(), "LanguageFragment");
                break;
            case R.id.fl_setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_exit:
                exitDialog(SettingActivity.this);
                break;
        }
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(SettingActivity.this);
    }

    private void exitDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.login_out));
        // The positive button carries the cancel label and only closes the dialog. The neutral
        // button carries the OK label and performs the logout.
        builder.setPositiveButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setNeutralButton(getString(R.string.ok), (dialog, which) -> {
            //退出到app之前先退出web端
            login_out_wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            login_out_wv.loadUrl("http://m.shop.example/Member-Logout.html");
            sureExit();
            MyApplication.getInstance().clearAfterLogout();
        });
        builder.show();
    }
    /**
     * commit writes the cleared preferences synchronously, so every stored key, login data
     * included, is gone before MainActivity starts.
     */
    protected void sureExit() {
        //清除保存的设置信息
        PreferenceUtils.getInstance().getPreferences().edit().clear().commit();

        //返回主页
        Intent intent = new Intent(SettingActivity.this , MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, so back
        // does not return to this settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Override
    protected void findView() {
        fl_setting_user_info.setOnClickListener(this);
        fl_setting_language.setOnClickListener(this);
        fl_setting_about.setOnClickListener(this);
        setting_exit.setOnClickListener(this);
        // The exit button is hidden for logged-out users, so the logout dialog can be reached only
        // while logged in.
        if(!getLoginState()){
            setting_exit.setVisibility(View.GONE);
        }
        // The language code is mapped to a display label by substring; for example, 'zh' shows the
        // simplified Chinese string. A code that matches none of the three checks is shown raw, so
        // 'fr' would display as 'fr'.
        Locale applicationLanguage = LocalManageUtil.getApplicationLanguage(this);
        String language = applicationLanguage.getLanguage();

        if (StringTool.isContains(language , "zh")) {
            language =  getString(R.string.simplified_chinese);
        }else if (StringTool.isContains(language , "in")) {
            language = getString(R.string.simplified_indonesian);
        }else if (StringTool.isContains(language , "en")) {
            language = getString(R.string.english);
        }
        tv_current_language.setText(language);

    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is attached, so the base class gets null for this screen.
        return null;
    }
}
