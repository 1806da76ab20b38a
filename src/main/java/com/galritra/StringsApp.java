package com.galritra;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.da.lon.wang.xlg.util.ImageCacheUtil;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.SessionTable;
import com.galritra.entity.Login;
import com.galritra.entity.Session;
import com.galritra.global.GalriTraCommon;
import com.galritra.receiver.OtherLoginReceiver;
import com.galritra.service.SnsService;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

/**
 * The galritra side's application singleton. com.da.lon.wang.xlg.MyApplication, the class the
 * manifest names, extends it, so getInstance() answers in the one process. It keeps the open
 * activities, the chosen language, the unread counts that the main tabs observe and the chat
 * service's start and stop.
 */
public class StringsApp extends Application {
    private static StringsApp instance;

    private static final String[] LANGUAGES = {"chinese", "english", "russian", "arabic", "vietnam",
            "germany", "poland", "brazil", "iran"};
    private static final String[] LOCALES = {"zh", "en", "ru", "ar", "vi", "de", "pl", "pt", "fa"};

    private final List<Activity> activities = new ArrayList<>();
    private int startedActivities;
    private final UnreadMessageObservable mUnreadMessageObservable = new UnreadMessageObservable();
    private final UnreadSettingTabObservable mUnreadSettingTabObservable = new UnreadSettingTabObservable();
    private OtherLoginReceiver otherLoginReceiver;
    private int flag2DCodeAgentCustomer;

    public static StringsApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }
            public void onActivityResumed(Activity activity) {
                // the resumed activity is the current one
                activities.remove(activity);
                activities.add(activity);
            }
            public void onActivityPaused(Activity activity) {
            }
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
        // the screens show their pictures through Universal Image Loader
        ImageCacheUtil.getInstance().initCacheStrategy(this);
        int language = getLanguageFromPreferencesInt();
        if (language >= 0) {
            languageChange(language, false);
        }
    }

    public void showToast(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(StringsApp.this, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    // ---- open activities ----

    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public String getCurrentActivityName() {
        Activity activity = getCurrentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }

    public boolean isRunningForeground() {
        return startedActivities > 0;
    }

    public void delActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity of the given class name. */
    public void delActivity(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes every open activity; onlyActivities keeps the process and its services running. */
    public void finishAll(boolean onlyActivities) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        if (!onlyActivities) {
            stopService(new Intent(this, SnsService.class));
        }
    }

    public void setFlag2DCodeAgentCustomer(int flag) {
        flag2DCodeAgentCustomer = flag;
    }

    // ---- language ----

    /** The index (0 Chinese .. 8 Persian) of the language kept by saveLanguageToPreferences, -1 if none. */
    public int getLanguageFromPreferencesInt() {
        String lan = GalritraCenter.getInstance().sharedHelper.getString("silkchain", "language");
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(lan)) {
                return i;
            }
        }
        return -1;
    }

    /** Applies the language of the given index to the app's resources and, if save, keeps it. */
    public void languageChange(int language, boolean save) {
        if (language < 0 || language >= LOCALES.length) {
            return;
        }
        Locale locale = new Locale(LOCALES[language]);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        if (save) {
            GalritraCenter.getInstance().sharedHelper.saveLanguageToPreferences(language);
            // the screens (OChatBaseActivity.getResources) read the language from here
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("Lan_Application", LOCALES[language]).apply();
        }
    }

    // ---- chat service ----

    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean pingXMPPService() {
        return isServiceExisted(this, SnsService.class.getName());
    }

    /** Starts the chat service for the signed-in user (SnsService reads the login itself). */
    public void initAfterLogin(String userName, boolean force) {
        if (force || !pingXMPPService()) {
            startService(new Intent(this, SnsService.class));
        }
    }

    public void ensureXMPPClient() {
        sendBroadcast(new Intent("BROADCasT_To_reconnecT_OPENFIRE"));
    }

    public void clearAfterLogout() {
        stopService(new Intent(this, SnsService.class));
        mUnreadMessageObservable.setUnreadMessageCount(0);
        mUnreadSettingTabObservable.setIsShow(false);
    }

    public void registerOtherLogin() {
        if (otherLoginReceiver == null) {
            otherLoginReceiver = new OtherLoginReceiver();
            registerReceiver(otherLoginReceiver, new IntentFilter("com.galritra.galritra_action_other_login"),
                    Context.RECEIVER_EXPORTED);
        }
    }

    public void unRegisterOtherLogin() {
        if (otherLoginReceiver != null) {
            unregisterReceiver(otherLoginReceiver);
            otherLoginReceiver = null;
        }
    }

    // ---- unread counts ----

    public UnreadMessageObservable getUnreadMessageObservable() {
        return mUnreadMessageObservable;
    }

    public UnreadSettingTabObservable getmUnreadSettingTabObservable() {
        return mUnreadSettingTabObservable;
    }

    /** Sums the unread messages of every chat session. */
    public void checkUnreadMessageCount() {
        checkUnreadMessageCount(null);
    }

    /** Sums the unread messages of every chat session but the given one. */
    public void checkUnreadMessageCount(Session except) {
        int count = 0;
        try {
            SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
            List<Session> sessions = new SessionTable(db).query();
            if (sessions != null) {
                for (Session session : sessions) {
                    if (except == null || !String.valueOf(session.getFromId()).equals(String.valueOf(except.getFromId()))) {
                        count += session.getUnreadNum();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUnreadMessageObservable.setUnreadMessageCount(count);
    }

    public void checkUnreadNotificationCount() {
        checkUnreadMessageCount();
    }

    /** The settings tab is marked while the profile lacks a field or the KYC is not done (status 0 or 3). */
    public void updateSettingTab() {
        Login info = GalriTraCommon.getLoginResult(this);
        boolean show = info != null && (StringHelper.isNullOrEmpty(info.BirthDay)
                || StringHelper.isNullOrEmpty(info.userFace + info.editUserFaceImg)
                || StringHelper.isNullOrEmpty(info.userCountryName) || StringHelper.isNullOrEmpty(info.Phone)
                || StringHelper.isNullOrEmpty(info.userEmail) || info.status == 0 || info.status == 3);
        mUnreadSettingTabObservable.setIsShow(show);
    }

    public void updateFoundTab() {
    }

    public AppPackageConfig getAppPackageConfig() {
        return APP_PACKAGE_CONFIG;
    }

    private static final AppPackageConfig APP_PACKAGE_CONFIG = new AppPackageConfig();

    /** What this package of the app tells the server about itself. */
    public static class AppPackageConfig {
        /** The user type that this (buyer) package signs in as, "2" as in GalriTraInfo.searchName. */
        public String getUserType() {
            return "2";
        }
    }

    public static class UnreadMessageObservable extends Observable {
        private int unreadMessageCount;

        public int getUnreadMessageCount() {
            return unreadMessageCount;
        }

        void setUnreadMessageCount(int count) {
            unreadMessageCount = count;
            setChanged();
            notifyObservers();
        }
    }

    public static class UnreadSettingTabObservable extends Observable {
        private boolean isShow;

        public boolean getIsShow() {
            return isShow;
        }

        void setIsShow(boolean show) {
            isShow = show;
            setChanged();
            notifyObservers();
        }
    }
}
