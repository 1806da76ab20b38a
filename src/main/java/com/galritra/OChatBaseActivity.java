/*
 * Base activity that screens extend. onCreate sends the user to registration when the subclass
 * needs a login and none is stored. It shows a one-time prompt when a shared preference flag is
 * set, tints the status bar in a way that depends on the API level, and creates a subscription
 * container that onDestroy disposes. onContentChanged binds the optional header views, so the
 * title and button setters only work after setContentView, and each setter does nothing when its
 * view is absent. getResources forces the in-app language, onResume and onPause register and
 * unregister the other-login handling as a pair, and activity starts and back presses get slide
 * transitions unless isNostartAnim is set.
 */
package com.galritra;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.os.MessageQueue;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.activity.AdviceActivity;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.LogHelper;
import com.galritra.view.CustomDialog;
import com.galritra.view.CustomLoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses must implement isLoginRequired, which onCreate and onResume both consult.
 */
public abstract class OChatBaseActivity extends AppCompatActivity {
    /**
     * Assigned to this as the first step of onCreate, so it is null only before onCreate runs.
     */
    protected Activity mActivity = null;

    private static final String TAG = OChatBaseActivity.class.getSimpleName();

    /**
     * Request code that requiredToLogin sends and onActivityResult checks to recognise a returning
     * login screen.
     */
    private static final int REQ_CODE_LOGIN = 401;

    private View mNavBackBtn;
    private ImageView mNavBackBtnImageView;
    private ImageView mNavRightBtnImageView;
    protected TextView mNavTitleTextView;
    private TextView mNavRighttextView;
    private TextView mNavLefttextView;
    public View mNavRightBtn;

    /**
     * Cached login; it is filled lazily by getLoginInfo and replaced by getNewLoginInfo or by a
     * successful login result.
     */
    private Login mLoginInfo;
    /**
     * Created at the end of onCreate and unsubscribed then nulled in onDestroy, so subclasses
     * should add subscriptions only after super.onCreate returns.
     */
    protected CompositeSubscription compositeSubscription;

    //状态栏的背景图
    private int statusbgresid;
    //状态栏的背景drawble
    private int statusbgdrawresid;

    /**
     * Created lazily by settintBarColor and reused on later calls.
     */
    protected SystemBarTintManager tintManager;

    /*等待*/
    private CustomDialog mProgressDialog;
    /**
     * Kept so that showLoadingProgressDialog can return the dialog already on screen instead of
     * stacking a second one.
     */
    private CustomLoadingDialog mUpProgressDialog;
    protected boolean isChatsTab = false;
    /**
     * Cached after the first successful lookup in initStatusBar, so the id search runs only until
     * the view is found.
     */
    private View statusBarView;
    /**
     * Read once in onCreate, so setIsTitleCool(false) must be called before super.onCreate to skip
     * the status bar styling.
     */
    private Boolean isTitleCool = true;
    /**主要用来控制页面切换时动画*/
    private boolean isNostartAnim = false;

    /**
     * Key built from the fully qualified class name plus a suffix, so it cannot clash with extras
     * of other packages.
     */
    public static final String INTENT_EXTRA_ACTIVE_TAB = OChatBaseActivity.class.getName() + ".INTENT_EXTRA_ACTIVE_TAB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        Log.e("机内", getClass().getSimpleName());

        // 判断是否需要先登陆
        if (isLoginRequired()) {
            // With no stored login, the registration screen is started in a new task and this
            // activity is finished.
            if(getLoginInfo() == null) {
                restartLogin();
                finish();
            }
        }

        // The flag is read through a multi-process preferences file, so a value written by another
        // process of the app is seen here.
        final SharedPreferences adPreferences = StringsApp.getInstance().getSharedPreferences("advice", Context.MODE_MULTI_PROCESS);
        final SharedPreferences.Editor adeEditor = adPreferences.edit();
        //true表示有程序执行异常
        if (adPreferences.getBoolean("advice", false)) {

            // The flag is cleared and committed before the dialog is built, so the prompt appears
            // once for each time the flag is set.
            adeEditor.putBoolean("advice", false);
            adeEditor.commit();
            // The dialog is not cancelable, so it closes only through its two buttons; the neutral
            // one opens AdviceActivity and the positive one only dismisses.
            new AlertDialog.Builder(this, R.style.white_Dialog).setTitle(getString(R.string.excetion_title))
                    .setNeutralButton(getString(R.string.NotificationActivity_tiyan_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(OChatBaseActivity.this, AdviceActivity.class);
                            startActivity(intent);
                        }
                    }).setPositiveButton(getString(R.string.NotificationActivity_tiyan_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setCancelable(false).show();

        }
        // API 19 to 23 uses translucent bars with the tint manager, API 24 and up colors the
        // system status bar view, and below 19 nothing is changed.
        if (isTitleCool) {
            statusbgresid = getStausBarBackgroundRes();
            statusbgdrawresid = getStausBarBackgrounddrawRes();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settintBarColor();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setStatusBarColor();
            }
        }
        compositeSubscription = new CompositeSubscription();
    }

    /**
     * Every resource lookup rebuilds a configuration with the language from getAppLanguage, so text
     * follows the in-app language setting instead of the device locale.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration is built; when the user's font scale is not 1, setToDefaults
        // resets it, so the update below applies a font scale of 1 and keeps text at the standard
        // size.
        Configuration config = new Configuration();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            config.setToDefaults();
        }
        Locale locale = new Locale(getAppLanguage());
        config.locale = locale;
        LocaleList localeList=null;
        // On API 24 and up the process-wide default LocaleList and Locale are also switched to the
        // app language.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        // Applied on every call, including calls made during onCreate, so each resource lookup
        // sees the app language.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * The device language is the base value; any code containing neither "zh" nor "in" becomes
     * "en", and a saved "Lan_Application" value overrides the result. For example, device "fr"
     * with nothing saved gives "en", and device "zh" gives "zh".
     */
    public String getAppLanguage(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String language = Locale.getDefault().getLanguage();
        String chineseCode = "zh";
        language = !this.isContains(language, chineseCode) && !this.isContains(language, "in")?Locale.ENGLISH.getLanguage():language;
        language = sp.getString("Lan_Application", language);
        return language;
    }
    public boolean isContains(String source, String part) {
        // Returns false when either string is null or empty; otherwise it does a case-insensitive
        // substring test by upper-casing both with Locale.CHINA, so ("zh", "ZH") is true.
        return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(part)?source.toUpperCase(Locale.CHINA).contains(part.toUpperCase(Locale.CHINA)):false;
    }

    /**
     * 是否需要做小于5.0的状态栏配置
     */
    protected int getStausBarBackgroundRes() {
        // Default 0 means no resource; onCreate copies the result into statusbgresid when
        // isTitleCool is true.
        return 0;
    }

    /**
     * 是否需要判读做5.0以上状态栏配置
     */
    protected int getStausBarBackgrounddrawRes() {
        // Default 0 means no resource; onCreate copies the result into statusbgdrawresid.
        return 0;
    }

    /**
     * 设置状态栏的背景
     */
    private void settintBarColor() {
        // Translucent status and navigation flags let the content draw under both bars, and the
        // tint manager then paints the status bar area.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Reused because initStatusBar can fall back here on every layout change.
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
        }
        tintManager.setStatusBarTintEnabled(true);
    }

    /**
     * 是否需要配置状态栏
     *
     * @return
     */
    protected boolean isStatusBar() {
        // Only the API 24 and up path checks this, inside the idle handler.
        return true;
    }
    private void setStatusBarColor() {
        // The idle handler runs once the main queue drains, after the window's views exist, and
        // returning false removes it after one run. The layout listener then repaints the bar on
        // every later decor layout.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isStatusBar()) {
                    initStatusBar();
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                return false;
            }
        });
    }

    private void initStatusBar() {
        //获取到状态栏布局的View对象
        if (statusBarView == null) {
            // Looks up the platform's own view id by name; if no view is found, statusBarView
            // stays null and the tint fallback is used.
            int id = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(id);
        }
        //如果状态栏布局对象存在则用我们自身的颜色去染色
        if (statusBarView != null) {
            // Repainted on each call because the listener calls this after every layout change.
            statusBarView.setBackgroundResource(R.drawable.head_bg_drawable);
        } else {
            settintBarColor();

        }

    }

    public void setIsTitleCool(Boolean isTitleCool) {
        this.isTitleCool = isTitleCool;
    }

    abstract protected boolean isLoginRequired();
    /**
     * 判断用户是否登录，保存登录的信息
     * @return
     */
    protected Login getLoginInfo() {
        // Loaded from storage only on first use and then cached for the life of this instance.
        if(mLoginInfo == null) {
            mLoginInfo = GalriTraCommon.getLoginResult(this);
        }
        return mLoginInfo;
    }
    /**
     * 保存最新的登录信息
     * */
    protected Login getNewLoginInfo() {
        if(mLoginInfo != null){
            mLoginInfo = null;
        }
        // Always rereads storage, so the cache picks up a login or logout done by another screen.
        mLoginInfo = GalriTraCommon.getLoginResult(this);
        return mLoginInfo;
    }

    protected boolean getIsLogin(){
        // Refreshes mLoginInfo as a side effect of the check.
        return getNewLoginInfo() != null;
    }
    /**
     *  初始化view
     */
    protected void initViewOutlets() {
        // Any of these ids may be missing from a layout; the fields are then null and every setter
        // below checks for null.
        mNavTitleTextView = (TextView) findViewById(R.id.nav_header_title);
        mNavBackBtn = (View) findViewById(R.id.nav_header_back_btn);
        mNavRightBtn = (View) findViewById(R.id.nav_header_right_btn);
        mNavRighttextView = (TextView) findViewById(R.id.right_btn_text);
        mNavLefttextView = (TextView) findViewById(R.id.back_btn_text);
        mNavBackBtnImageView = (ImageView)findViewById(R.id.back_btn);
        mNavRightBtnImageView = (ImageView)findViewById(R.id.nav_header_right_btn_image);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each setContentView, so the header views and their click listeners are
        // rebound whenever the content is replaced.
        initViewOutlets();
        initNavBackBtn();
        initNavRightBtn();
    }

    private void initNavBackBtn() {
        if(mNavBackBtn != null) {
            mNavBackBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Delegates to an overridable hook so subclasses can replace the default back
                    // behaviour.
                    onNavBackBtnClick();
                }
            });
        }
    }
    protected void onNavBackBtnClick() {
        Log.i(TAG, "onNavBackBtnClick");
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        hideSoftInput();
        finish();
    }

    private void initNavRightBtn() {
        if(mNavRightBtn != null) {
            mNavRightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onNavRightBtnClick();
                }
            });
        }
    }
    protected void onNavRightBtnClick() {
        Log.i(TAG, "onNavRightBtnClick");
    }
    // 设置返回按钮的状态
    protected void setNavBackBtnVisibility(int visibility) {
        if(visibility == View.GONE)
        {
            // INVISIBLE keeps the button's space in the header layout, whereas GONE would remove
            // it.
            visibility = View.INVISIBLE;
        }
        if(mNavBackBtn != null) {
            mNavBackBtn.setVisibility(visibility);
        }
    }
    // 设置返回按钮的图片
    protected void setNavBackBtnImageRes(int resId) {
            if(null != mNavBackBtnImageView){
            mNavBackBtnImageView.setVisibility(View.VISIBLE);
            mNavBackBtnImageView.setImageResource(resId);
        }
    }
    protected void setNavBackBtnText(String text) {
        setNavBackBtnText(text, true);
    }
    protected void setNavBackBtnText(String text, boolean clearImage) {
        setNavBackBtnVisibility(View.VISIBLE);

        // With clearImage true only the text shows; passing false keeps the arrow image next to
        // the text.
        if(mNavBackBtnImageView != null && clearImage)
        {
            mNavBackBtnImageView.setVisibility(View.GONE);
        }
        if(mNavLefttextView != null) {
            mNavLefttextView.setVisibility(View.VISIBLE);
            mNavLefttextView.setText(text);
        }
    }
    // 设置右按钮文字
    protected void setNavRightBtnText(String text) {
        // Shows the right button container and hides its image so only the text is visible.
        setNavRightBtnVisibility(View.VISIBLE);
        if(mNavRightBtnImageView != null) {
            mNavRightBtnImageView.setVisibility(View.GONE);
        }
        if(mNavRighttextView != null) {
            mNavRighttextView.setText(text);
            mNavLefttextView.setVisibility(View.VISIBLE);
        }
    }

    protected void setNavRightBtnText(int resId) {
        // Same as the String overload, but the text comes from a string resource id.
        setNavRightBtnVisibility(View.VISIBLE);
        if(mNavRightBtnImageView != null) {
            mNavRightBtnImageView.setVisibility(View.GONE);
        }
        if(mNavRighttextView != null) {
            mNavRighttextView.setText(resId);
            mNavLefttextView.setVisibility(View.VISIBLE);
        }
    }
    // 设置右按钮的状态
    protected void setNavRightBtnVisibility(int visibility) {
        // GONE 统一改为 INVISIBLE 隐藏
        if(visibility == View.GONE) {
            visibility = View.INVISIBLE;
        }
        if(mNavRightBtn != null) {
            mNavRightBtn.setVisibility(visibility);
        }
    }

    // 设置右按钮的图片
    protected void setNavRightBtnImageRes(int resId) {
        if(null != mNavRightBtnImageView){
            // Makes the image visible without hiding any text already set on the right button.
            mNavRightBtnImageView.setVisibility(View.VISIBLE);
            mNavRightBtnImageView.setImageResource(resId);
        }
    }
    // 设置右按钮的图片
    protected void setNavRightBtnImage(Drawable draw) {
        if(null != mNavRightBtnImageView){
            // Drawable variant of setNavRightBtnImageRes, with the same visibility handling.
            mNavRightBtnImageView.setVisibility(View.VISIBLE);
            mNavRightBtnImageView.setImageDrawable(draw);
        }
    }
    // 设置标题
    protected void setNavigationTitle(int stringResId) {
        // Does nothing on layouts without the title view.
        if(mNavTitleTextView != null) {
            mNavTitleTextView.setText(stringResId);
        }
    }
    // 设置标题
    protected void setNavigationTitle(String title) {
        if(mNavTitleTextView != null) {
            mNavTitleTextView.setText(title);
        }
    }
    protected void showProgressDialog(String message){
        // The one-argument form is non-cancelable by default.
        showProgressDialog(message,false);
    }
    protected void showProgressDialog(String message, boolean isCancelable) {

    }
    protected void upProgressCancelVoid() {

    }
    protected CustomLoadingDialog showLoadingProgressDialog(String message){
        try {
            // A new dialog is built only when none is showing; otherwise the one on screen is
            // returned unchanged, so a second call with a different message keeps the first
            // message.
            if (mUpProgressDialog == null || !mUpProgressDialog.isShowing()) {
                // The anonymous subclass routes the dialog's cancel action to the overridable
                // upProgressCancelVoid hook.
                mUpProgressDialog = new CustomLoadingDialog(this) {

                    @Override
                    public void setCancelVoid() {
                        upProgressCancelVoid();
                    }

                };
                mUpProgressDialog.setProgress(message);
                mUpProgressDialog.setCancelable(false);
                mUpProgressDialog.show();

            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog yields null, so callers must
            // null-check the result.
            return null;
        }
        return mUpProgressDialog;

    }
    protected void showCanCloseProgressDialog(String message) {
        try {
            // Same reuse rule as the loading dialog; exceptions are logged and not rethrown.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = new CustomDialog(this);
                mProgressDialog.setMsg(message);
                mProgressDialog.show();
            }
        } catch(Exception e) {
            Log.e("inred", "progress EX=" + e.toString());
        }

    }

    protected void hideProgressDialog() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest one when this
        // activity instance is reused.
        setIntent(intent);
    }


    protected void restartLogin() {
        // Started in a new task with no result expected, unlike requiredToLogin.
        Intent intent = new Intent(this, NewRegistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    protected void requiredToLogin() {
        Intent intent = new Intent(this, NewRegistActivity.class);
        // Flags the login flow as started for a result; the returned login arrives in
        // onActivityResult under REQ_CODE_LOGIN.
        intent.putExtra(LoginActivity.INTENT_EXTRA_IS_FOR_RESULT, true);
        startActivityForResult(intent, REQ_CODE_LOGIN);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so only the resumed activity holds the
        // registration.
        StringsApp.getInstance().registerOtherLogin();
        // 判断xmpp服务是否还活着
        if(isLoginRequired() && !StringsApp.getInstance().pingXMPPService()) {
            LogHelper.d(TAG, "XMPP Service gone. try restart it.");

            // 从配置获取登陆信息
            Login loginInfo = GalriTraCommon.getLoginResult(this);
            if(loginInfo != null) {
                StringsApp.getInstance().initAfterLogin(loginInfo.userName, false);
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        StringsApp.getInstance().unRegisterOtherLogin();
    }

    /***
     * 显示吐司文本
     *
     * @param resString
     *            String resource id
     */
    protected void showToast(int resString) {
        StringsApp.getInstance().showToast(resString);
    }

    /***
     * 显示吐司文本
     *
     * @param string
     *            String object
     */
    protected void showToast(String string) {
        StringsApp.getInstance().showToast(string);
    }

    @Override
    protected void onDestroy() {
        if (compositeSubscription != null) {
            // Cancels every subscription added by subclasses before the activity goes away.
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = null;
        // Removes this activity from the application's activity list.
        StringsApp.getInstance().delActivity(OChatBaseActivity.this);
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result replaces the cached login, using the login extra carried
        // by the returned intent.
        if(REQ_CODE_LOGIN == requestCode && resultCode == RESULT_OK) {
            mLoginInfo = (Login) data.getSerializableExtra(LoginActivity.INTENT_EXTRA_LOGIN_INFO);
        }
    }

    public void hideSoftInput() {
        // The focused view supplies the window token; with no focused view nothing is hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View view = getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showSoftInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (im != null) {
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    protected String getLanguage() {
        return GalriTraCommon.getLanguage();
    }

    // 是否继续退出
    protected boolean isExit = false;
    private long exitTime = 0;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isExit) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                // The activity stays alive in the background, and returning true consumes the key
                // event.
                moveTaskToBack(true);

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start made through this class, including toActivity and startActivityGeneral, gets
        // the slide-in transition unless isNostartAnim is set.
        if(!isNostartAnim){
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set after super.onBackPressed has begun finishing the activity.
        super.onBackPressed();
        if(!isNostartAnim){
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    }

    @SuppressLint("RestrictedApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Two-argument startActivityForResult calls, such as requiredToLogin, end up here and get
        // the same slide-in transition.
        super.startActivityForResult(intent, requestCode, options);
        if(!isNostartAnim){
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }
    /**
     * 动画
     * @param isNostartAnim
     */
    public void setIsNostartAnim(boolean isNostartAnim) {
        // This one flag controls all three transition overrides.
        this.isNostartAnim = isNostartAnim;
    }

    /**
     * Sets margin params on the view and requests a layout,
     * if the view's layout params are margin layout params.
     *
     * @param left   the left margin size
     * @param top    the top margin size
     * @param right  the right margin size
     * @param bottom the bottom margin size
     */
    protected void setMargins(View v, int left, int top, int right, int bottom) {
        // Views whose layout params are not margin params are left unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }



    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5px.
        return (int)(dipValue * scale + 0.5f);

    }


    protected final <E extends View> E getView(int id) {
        try {
            // The cast is unchecked, and the element type comes from the caller's target; the
            // result is null when the id is not in the layout.
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e(TAG, "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    protected  <T> void toActivity(Class<T> cls){
        // Convenience start with no extras; it still gets the transition from startActivity.
        Intent intent = new Intent(this,cls);
        startActivity(intent);
    }

    protected  <T> void toActivityForResult(Class<T> cls,int requestCode){
        // Result counterpart of toActivity; the result arrives in onActivityResult under the given
        // requestCode.
        Intent intent = new Intent(this,cls);
        startActivityForResult(intent,requestCode);
    }


    public void startActivityGeneral(Class targetClass ,Map<String,Object> params){
        Intent intent = new Intent(OChatBaseActivity.this,targetClass);
        // A null or empty map starts the target with no extras.
        if(params!=null&&!params.isEmpty()){
            Set<Map.Entry<String, Object>> set = params.entrySet();
            Object value;
            for (Map.Entry<String, Object> entry : set) {
                value = entry.getValue();
                // Null values are skipped, so their keys are absent in the target.
                if(value==null){
                    continue;
                }
                if (value instanceof String) {
                    intent.putExtra(entry.getKey(), (String) entry.getValue());
                }else if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) entry.getValue());
                }else {
                    // A value that is neither String nor Integer is cast to Serializable; if the
                    // cast fails, the error is printed, that entry is dropped, and the other
                    // entries are still sent.
                    try {
                        intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }


        startActivity(intent);
        getParent();

    }



    /**
     * 获取状态栏的高度
     * @return
     */
    public int getStatusBarHeight(){
        int result = 0;
        // Reads the platform's status bar height dimension; the result stays 0 when the resource
        // is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }



}
