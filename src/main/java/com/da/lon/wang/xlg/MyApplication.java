/*
 * Process-wide state and helpers for the xlg screens, reached through static methods or through
 * getInstance(). onCreate stores the application object first, and the helpers that need a context
 * (getDeviceId_2, getWebViewUtil) read that stored object, so they only work once onCreate has
 * run. The getters and setters each hold one value with no copying, so one screen can set a list,
 * a price range or the chosen images and another can read them later. Static fields last as long
 * as the process, and the lazily built FinalHttp and WebViewUtil are shared from their first use.
 */
package com.da.lon.wang.xlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.da.lon.wang.xlg.bean.DetailBean;
import com.da.lon.wang.xlg.bean.HomeResultBean;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.imgupload.ImageInfo;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.galritra.StringsApp;
import com.galritra.selection.util.DeviceUuidFactory;

import net.tsz.afinal.FinalHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The application class the manifest names. It extends StringsApp, so both getInstance() calls
 * answer in the one process; it holds the state the xlg screens share.
 */
public class MyApplication extends StringsApp {
    /**
     * Set in onCreate and null until then, so getInstance() and the static helpers that use it
     * must not run earlier.
     */
    private static MyApplication instance;
    /**
     * Activities registered through addActivity; clearActivityList finishes every one and then
     * empties the list.
     */
    private static final List<Activity> activityList = new ArrayList<>();
    /** Home row types; the index of a type is its view type in HomeProductAdapter. */
    private static final List<String> home_item_type = Arrays.asList("homePageTitle", "homePageBanner",
            "homePageGrid", "homePageLine", "homePageStoreData", "homePageModel2", "homePageModel3",
            "homePageModel4", "odoor");
    /**
     * Static flags that any screen can read and write; they start as false and 0 and keep their
     * value until the process ends.
     */
    private static boolean myoption;
    private static int is_skulist_enter_capture;
    /**
     * Created by getHttp on first use and shared from then on.
     */
    private static FinalHttp http;
    private static WebViewUtil webViewUtil;

    /**
     * Public, so callers may change it directly as well as through the methods below, which also
     * set each item's isSelected.
     */
    public List<ImageInfo> imageInfos = new ArrayList<>();
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist;
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> otherlist;
    private ArrayList<DetailBean.FhName> fhnamelist;
    private ArrayList<DetailBean.NomeList> nomelist;
    private ArrayList<HomeResultBean.HomeItemContentBean> productList;
    private Object datas;
    private String price_small;
    private String price_hight;
    private String tuikuan_message_url;
    /**
     * Public, so they can be read directly; the setters below write the same fields.
     */
    public double latitude;
    public double longitude;
    private Activity skulist_activity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so that getInstance() already returns this object while
        // the superclass's onCreate runs.
        instance = this;
        super.onCreate();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give false, and an active
        // network that is still connecting also gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Loads a url, or else a file, into the view; w and h above 0 resize, type 1 skips the caches. */
    public static void loadImageByPicasso(Context context, String url, File file, ImageView view, int w, int h, int type) {
        // A non-null file wins over url; url is loaded only when file is null.
        DrawableRequestBuilder<?> builder = file != null ? Glide.with(context).load(file) : Glide.with(context).load(url);
        // Both sizes must be above 0: with w 300 and h 0 the image loads without the override or
        // the crop.
        if (w > 0 && h > 0) {
            builder = builder.override(w, h).centerCrop();
        }
        // Any type other than 1 keeps Glide's normal memory and disk caching.
        if (type == 1) {
            builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // Glide keeps its request under an id, so the view's own tag stays free for the caller
        builder.into(new GlideDrawableImageViewTarget(view) {
            @Override
            public void setRequest(Request request) {
                view.setTag(R.id.glide_request, request);
            }

            @Override
            public Request getRequest() {
                return (Request) view.getTag(R.id.glide_request);
            }
        });
    }

    public static void hideInputWindow(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window; flag 0 puts no
        // limit on how the keyboard was shown before it is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showinputwindow(View view, Context context) {
        // The keyboard opens for the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openSystemSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void clearActivityList() {
        // Each activity is finished and then the list is emptied, so a second call does nothing.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public static String getUserId_2() {
        // Each of these three reads one stored setting and gives the default empty string when
        // nothing has been stored.
        return PreferenceUtils.getInstance().getSettingStr("user_id", "");
    }

    public static String getUserKey() {
        return PreferenceUtils.getInstance().getSettingStr("user_key", "");
    }

    public static String getShopId() {
        return PreferenceUtils.getInstance().getSettingStr("store_id", "");
    }

    public static String getDeviceId_2() {
        // Uses the static instance, so it fails before onCreate; a new factory is made on every
        // call.
        return new DeviceUuidFactory(instance).getDeviceUuid().toString();
    }

    public static List<String> getHome_item_type() {
        // Fixed-size list from Arrays.asList: set works but add or remove throws
        // UnsupportedOperationException, and all callers share the one static list.
        return home_item_type;
    }

    public static FinalHttp getHttp() {
        // Built on the first call, with the same object returned afterwards.
        if (http == null) {
            http = new FinalHttp();
        }
        return http;
    }

    public static WebViewUtil getWebViewUtil() {
        if (webViewUtil == null) {
            // Built with the application object, not an activity, and then reused.
            webViewUtil = new WebViewUtil(instance);
        }
        return webViewUtil;
    }

    public static boolean isMyoption() {
        return myoption;
    }

    public static void setMyoption(boolean option) {
        myoption = option;
    }

    public static int getIs_skulist_enter_capture() {
        return is_skulist_enter_capture;
    }

    public static void setIs_skulist_enter_capture(int value) {
        is_skulist_enter_capture = value;
    }

    public void addImageInfo(ImageInfo info) {
        // Marks the item selected before adding it; adding the same item twice gives two entries.
        info.isSelected = true;
        imageInfos.add(info);
    }

    public void deleteImageInfo(String path) {
        // Removal goes through the iterator so the list can shrink while it is walked; every entry
        // with an equal path is removed and unmarked, and because TextUtils.equals treats two
        // nulls as equal, a null path removes the items whose path is null.
        Iterator<ImageInfo> it = imageInfos.iterator();
        while (it.hasNext()) {
            ImageInfo info = it.next();
            if (TextUtils.equals(info.path, path)) {
                info.isSelected = false;
                it.remove();
            }
        }
    }

    public void deleteAllImageInfos() {
        imageInfos.clear();
    }

    public int getImageInfosSize() {
        return imageInfos.size();
    }

    public ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> getCategorylist() {
        // The lists are stored and returned as given, not copied, so a change made through either
        // reference is seen by both.
        return categorylist;
    }

    public void setCategorylist(ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist) {
        this.categorylist = categorylist;
    }

    public ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> getOtherlist() {
        return otherlist;
    }

    public void setOtherlist(ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> otherlist) {
        this.otherlist = otherlist;
    }

    public ArrayList<DetailBean.FhName> getFhnamelist() {
        return fhnamelist;
    }

    public ArrayList<DetailBean.NomeList> getNomelist() {
        return nomelist;
    }

    public ArrayList<HomeResultBean.HomeItemContentBean> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<HomeResultBean.HomeItemContentBean> productList) {
        this.productList = productList;
    }

    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
        this.datas = datas;
    }

    public String getPrice_small() {
        return price_small;
    }

    public void setPrice_small(String price_small) {
        this.price_small = price_small;
    }

    public String getPrice_hight() {
        return price_hight;
    }

    public void setPrice_hight(String price_hight) {
        this.price_hight = price_hight;
    }

    public void setTuikuan_message_url(String url) {
        this.tuikuan_message_url = url;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Activity getSkulist_activity() {
        return skulist_activity;
    }

    public void setNomelist(ArrayList<DetailBean.NomeList> nomelist) {
        this.nomelist = nomelist;
    }
}
