/*
 * Base class for MVP activities. onCreate stores the activity and application context, gets the
 * presenter from getPresenter, then calls setRootView, initViews, initData and getDataFromServer
 * in that order. Each lifecycle callback is forwarded to an optional LifeCycleListener. onResume
 * and onPause report the page to MobclickAgent unless hasFragment returns true. getResources
 * applies the default font scale and the stored app language on every lookup, and helper methods
 * cover runtime permissions, login checks against a stored user id, status-bar padding and hiding
 * the keyboard.
 */
package com.galritra.selection.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.util.Logger;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.util.JumpPermissionManager;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.util.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity<T extends BasePresenter> extends RxAppCompatActivity implements IBaseView, View.OnClickListener {
    protected Activity mAty;
    protected Context mCtx;
    /**
     * Set to the subclass's simple name in onCreate; it is also the default statistics name, and
     * onKeyDown uses it to recognise MainActivity.
     */
    protected String TAG;
    protected T mPresenter;
    /**
     * May be null, and every callback checks for that; it receives onCreate only if it is set
     * before onCreate reaches that call.
     */
    public LifeCycleListener mListener;
    /** 权限 */
    protected boolean permissionGranted = false;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TAG has to be assigned before the first Logger call that uses it.
        TAG = getClass().getSimpleName();
        Logger.i(TAG, "===========activity status ：onCreate==============");
        mAty = this;
        // Holds the application context rather than the activity, so it stays valid after this
        // activity is destroyed.
        mCtx = getApplication();
        super.onCreate(savedInstanceState);
        // The presenter is created before any view setup so that setRootView, initViews and
        // initData can already use it.
        mPresenter = getPresenter();

        if (mListener != null) {
            mListener.onCreate(savedInstanceState);
        }

        setRootView();
        initViews();
        initData(savedInstanceState);
        getDataFromServer();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // When the system font scale is not 1, the configuration is reset to defaults, so text
        // ignores system font scaling; for example, fontScale 1.3 is applied as 1.0.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        // The locale comes from getAppLanguage on every call, so a changed stored language applies on the
        // next resource lookup.
        Locale locale=new Locale(this.getAppLanguage());
        config.locale = locale;
        // On N and later the locale also becomes the process default, both as a LocaleList and
        // through Locale.setDefault; on older versions only config.locale carries it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            LocaleList localeList=new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        // A single update applies both the font scale and the locale to the returned resources.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    /** check language */
    public String getAppLanguage(){
        // The stored "Lan_Application" value wins. With nothing stored, a system language matching
        // "zh" or "in" is kept and anything else becomes English; for example, "fr" gives "en".
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        //默认英文，中文或印尼语系统按系统语言
        String language = Locale.getDefault().getLanguage();
        if (!StringTool.isContains(language,"zh") && !StringTool.isContains(language,"in"))
            language=Locale.ENGLISH.getLanguage();
        return sharedPreferences.getString("Lan_Application",language);
    }

    /** 获取Presenter */
    public abstract T getPresenter();

    /** 设置布局View */
    protected abstract void setRootView();

    /** 初始化页面数据 */
    protected abstract void initData(Bundle savedInstanceState);

    /** 初始化View等, init views */
    protected abstract void initViews();

    /** get data */
    public abstract void getDataFromServer();


    protected void closeActivity() {
        finish();
    }

    /** 验证是否需要授权 */
    public boolean requestPermissions(String permission, String[] permissionsNames, int RequestPermissionRequestCode) {
        // Below M, permissions are granted at install, so the method returns true at once. On M
        // and later, a missing permission starts an asynchronous request for permissionsNames and
        // the current flag is returned; the answer arrives later in onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissionsNames, RequestPermissionRequestCode);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

        return permissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 17 updates the flag, and only the first grant result is checked; for
        // example, {GRANTED, DENIED} sets it to true.
        if (requestCode == 17) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
            } else {
                permissionGranted = true;
            }
        }
    }

    private void showDialogTipUserGoToAppSettting(String permission) {
        // The dialog is kept in a field, and its positive button opens the app's settings screen
        // through goToAppSetting.
        dialog = new AlertDialog.Builder(this).setTitle("权限不可用").setMessage(permission).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToAppSetting();
            }
        }).create();
        dialog.show();

    }

    private void goToAppSetting() {
        // Skips the jump to settings while the activity is already finishing.
        if (!isFinishing()) {
            JumpPermissionManager.GoToSetting(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onClick(View v) {
        // An exception thrown by a subclass's onWidgetClick is printed here instead of propagating
        // out of the click dispatch.
        try {
            onWidgetClick(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override this to handle clicks on views that have this activity as their
     * listener.
     */
    protected void onWidgetClick(View view) {

    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpFinish() {

    }

    protected boolean isLoading() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i(TAG, "===========activity status ：onResume==============");
        if (mListener != null) {
            mListener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When hasFragment returns true, the fragments report their own pages, so the activity
        // does not also start a page under its own name.
        if (!hasFragment()) {
            MobclickAgent.onPageStart(getStatisticsName());
        }
        // Session tracking runs whether or not page tracking was skipped above.
        MobclickAgent.onResume(this);
        if (mListener != null) {
            mListener.onResume();
        }
    }

    protected boolean hasFragment() {
        return false;
    }

    protected String getStatisticsName() {
        return TAG;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!hasFragment()) {
            // Ends the page that onResume started, so getStatisticsName must return the same name
            // in both calls.
            MobclickAgent.onPageEnd(getStatisticsName());
        }
        MobclickAgent.onPause(this);
        Logger.i(TAG, "===========activity status ：onPause==============");
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroy listeners run in the order they were added, before super.onDestroy, and the list
        // is emptied afterwards.
        for (DestroyListener listener : destroyListeners) {
            listener.onDestroy();
        }
        destroyListeners.clear();
        destroyListeners = null;
        super.onDestroy();
        Logger.i(TAG, "===========activity status ：onDestroy==============");
        if (mListener != null) {
            mListener.onDestroy();
        }
    }

    /**
     * 是否已登入
     */
    protected boolean isLogin() {
        // Has a side effect: when the user is not logged in, it also opens ChooseLoginActivity
        // before returning false.
        if (getLoginState()) {
            return true;
        } else {
            startActivity(new Intent(this, ChooseLoginActivity.class));
            return false;
        }
    }

    protected boolean getLoginState() {
        boolean flag = false;
        // The user counts as logged in only when the stored "user_id" setting is non-empty.
        if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getSettingStr("user_id", ""))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 跳转到登入
     */
    protected void jumpLogin() {
        startActivity(new Intent(this, ChooseLoginActivity.class));
    }

    /**
     * 跳转到登入
     */
    protected void jumpLogin(int requestCode) {
        startActivityForResult(new Intent(this, ChooseLoginActivity.class), requestCode);
    }

    public void showToast(String str) {
        ToastUtil.showToast(str);
    }

    public void setOnLifeCycleListener(LifeCycleListener lifeCycleListener) {
        this.mListener = lifeCycleListener;
    }

    protected void setMDStatus(View topLayoutView) {
        // From KITKAT on the status bar is translucent, so the top view gains the bar's height as
        // padding and, when its height is fixed, as extra height to stay below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(getBaseContext());
            topLayoutView.setPadding(0, statusBarHeight, 0, 0);
            // Only a fixed positive height grows, while MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // are left alone; for example, a 48px bar with a 24px status bar becomes 72px.
            if (topLayoutView.getLayoutParams().height > 0) {
                topLayoutView.getLayoutParams().height += statusBarHeight;
            }
        }
    }

    protected int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 when that resource
        // does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /** 隐藏系统键盘 */
    protected void hideSoftKeyboard() {
        // find the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // hide it
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on MainActivity sends the task to the background and consumes the event. On
            // other screens it calls finish() and still passes the event on to super.
            if (TAG.equals("MainActivity")) {
                moveTaskToBack(true);
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface DestroyListener {
        void onDestroy();
    }

    /**
     * Although declared below its first use, this field is set when the object is constructed,
     * before onCreate runs.
     */
    private List<DestroyListener> destroyListeners = new ArrayList<>();

    public void addDestroyListener(@NonNull DestroyListener listener) {
        destroyListeners.add(listener);
    }

    /**
     * Starts the given activity class with an intent that carries no extras.
     */
    protected <T> void toActivity(Class<T> t) {
        startActivity(new Intent(this, t));
    }

    protected <T> void toActivityForResult(Class<T> t, int reqyestCode) {
        startActivityForResult(new Intent(this, t), reqyestCode);
    }

}
