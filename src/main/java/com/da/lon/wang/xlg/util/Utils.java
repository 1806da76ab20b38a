/*
 * Static helpers shared by the app's screens: they read the bundled region JSON, reset search
 * filters held in the application singleton and preferences, run a one-shot location request,
 * refresh the logged-in member's stored profile from the server, route banner links to screens,
 * load images, format countdowns and append session parameters to web page URLs. Most helpers read
 * or write the same preference store and application-level state, so their effects show up in
 * other screens rather than in return values. Nearly every method catches its own exceptions and
 * only prints them, so a failure ends the method quietly.
 */
package com.da.lon.wang.xlg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.location.Location;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.CollectionActivity;
import com.da.lon.wang.xlg.activity.NewPartyActivity;
import com.da.lon.wang.xlg.activity.OverSeasActivity;
import com.da.lon.wang.xlg.activity.PartyInfoActivity;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.da.lon.wang.xlg.activity.StoreListActivity;
import com.da.lon.wang.xlg.bean.AutoLoginBean;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.bean.SerializableMap;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.galritra.selection.ui.category.CategoriesActivity;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String URL_H5LOCATION = "file:///android_asset/location.html";

    public static final String KEY_URL = "URL";

    /**
     * Reads the whole asset location.json into memory in 1 KB chunks and parses it as UTF-8 JSON.
     * It returns null when the asset can't be read or isn't a valid JSON object, so callers must
     * check for null.
     */
    public static JSONObject initJsonData(Context context) {// 解析地址
        JSONObject jsonObj = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open(
                    "location.json");
            int len = -1;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // Decoding happens only after all bytes are collected, so a multi-byte character split
            // across two 1 KB reads is still decoded correctly.
            jsonObj = new JSONObject(bos.toString("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
    /**
     * Walks the "locationlist" tree three levels deep (province, its "city" array, then each
     * city's "county" array) and builds name and id lookup tables for the next level down. The
     * name and id arrays at each level are filled with the same index, so names[i] and ids[i]
     * always belong to the same entry. A JSONException outside the inner skip blocks stops the
     * whole walk.
     */
    private void initDatas(Context context,JSONObject jsonObj) {

        Map<String, String[]> cityNamesByProvince = new HashMap<String, String[]>();
        Map<String, String[]> cityIdsByProvinceId = new HashMap<String, String[]>();
        Map<String, String[]> districtNamesByCity = new HashMap<String, String[]>();
        Map<String, String[]> districtIdsByCityId = new HashMap<String, String[]>();
        try {
            JSONArray jsonArray = jsonObj.getJSONArray("locationlist");

            String[] provinceNames = new String[jsonArray.length()];
            String[] provinceIds = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonO = jsonArray.getJSONObject(i);
                String areaName = jsonO.getString("name");
                String areaId = jsonO.getString("id");
                provinceNames[i] = areaName;
                provinceIds[i] = areaId;
                JSONArray cities;

                // A province with no "city" array keeps its name and id in the province arrays but
                // gets no entry in either city map.
                try {
                    cities = jsonO.getJSONArray("city");
                } catch (Exception e) {
                    continue;
                }

                String[] cityNames = new String[cities.length()];
                String[] cityIds = new String[cities.length()];

                for (int j = 0; j < cities.length(); j++) {
                    JSONObject jsonCity = cities.getJSONObject(j);
                    String name = jsonCity.getString("name");
                    String code = jsonCity.getString("id");
                    cityNames[j] = name;
                    cityIds[j] = code;
                    JSONArray jsonDistrict = null;
                    // Likewise, a city without a "county" array is still listed under its province
                    // but gets no district entry.
                    try {
                        jsonDistrict = jsonCity.getJSONArray("county");
                    } catch (Exception e) {
                        continue;
                    }
                    String[] districtNames = new String[jsonDistrict.length()];
                    String[] districtIds = new String[jsonDistrict.length()];
                    for (int k = 0; k < jsonDistrict.length(); k++) {
                        String districtName =jsonDistrict.getJSONObject(k).getString("name");
                        String districtId =jsonDistrict.getJSONObject(k).getString("id");
                        districtNames[k] = districtName;
                        districtIds[k] = districtId;

                    }
                    // Names and ids are keyed separately, so two cities with the same name
                    // overwrite each other in the name map while the id map keeps both.
                    districtNamesByCity.put(name, districtNames);
                    districtIdsByCityId.put(code, districtIds);
                }
                cityNamesByProvince.put(areaName, cityNames);
                cityIdsByProvinceId.put(areaId, cityIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除搜索的所以筛选数据
     * @param sattr
     */
    public static void clearFilter(String sattr) {
        try{
            PreferenceUtils.getInstance().SetSettingString("sattr_hr",sattr);
            PreferenceUtils.getInstance().SetSettingString("CID","");
            MyApplication.getInstance().setPrice_hight("");
            MyApplication.getInstance().setPrice_small("");
            if(MyApplication.getInstance().getCategorylist() != null){
                for(int j=0;j<MyApplication.getInstance().getCategorylist().size();j++){
                    MyApplication.getInstance().getCategorylist().get(j).setSelect(false);
                }
            }
            if(MyApplication.getInstance().getOtherlist() != null){
                for(int i=0;i<MyApplication.getInstance().getOtherlist().size();i++){
                    ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems> mitems = MyApplication.getInstance().getOtherlist().get(i).getItems();
                    for(int k=0;k<mitems.size();k++){
                        MyApplication.getInstance().getOtherlist().get(i).getItems().get(k).setSelect(false);
                    }
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 定位，只是获取当前的一个地址
     * @param context
     */

    public static void startLocationClientAddress(Context context,AMapLocationListener mapLocationListener,Handler handler) {
        try {

			// 定位功能
            final AMapLocationClient      locationClient = new AMapLocationClient(
                            context.getApplicationContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            final AMapLocationListener listener = mapLocationListener;
            // The wrapper forwards the result and then unregisters itself, so the caller's
            // listener is called at most once per client; the client itself is not stopped or
            // destroyed here.
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(Location aMapLocation) {
                    listener.onLocationChanged(aMapLocation);
                    locationClient.unRegisterLocationListener(this);
                }
            });
            // The options are completed before they are handed to the client and before
            // startLocation runs.
            initOption(locationOption);
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
            handler.sendEmptyMessage(MSG_LOCATION_START);
            } catch (Exception e) {
			e.printStackTrace();
            }

	}

    /**
     * Handler message codes; only MSG_LOCATION_START is sent in this class.
     */
    public static final int MSG_LOCATION_START = 0;

    /**
     * Asks for an address with each fix, allows mock locations, requests a single fix rather than
     * continuous updates and does not put GPS first. A null option is ignored.
     */
    public static void initOption(AMapLocationClientOption mOption) {

        if (mOption != null) {
                     mOption.setNeedAddress(true);
                     mOption.setMockEnable(true);
                     mOption.setOnceLocation(true);

            mOption.setGpsFirst(false);
        }
    }

    public static final int MSG_LOCATION_FINISH = 1;

    public static final int MSG_LOCATION_STOP = 2;

    /**
     * 清除资料
     */
    public static void clearCookies(Context context) {
        CookieSyncManager cookieSyncManager = CookieSyncManager
                .createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
    /**
     * Same refresh without a login key, so the request carries only the stored user id.
     */
    public static void  updateUserInfo(Context context){
        updateUserInfo(context,null);
    }
    /**
     * 更新用户信息
     */
    public static void  updateUserInfo(final Context context,final String login_key){
        try {
            HttpLoader<AutoLoginBean> task = new HttpLoader<AutoLoginBean>(
                    context,
                    "http://api.shop.example/Login-memberinfo", AutoLoginBean.class);
            final AjaxParams params = new AjaxParams();
            // A null or empty key is left out of the request entirely.
            if(!StringTool.isEmpty(login_key)){
                params.put("login_key",login_key);
            }
            // The id sent is the one stored before this call; the id in the response replaces it
            // below.
            params.put("user_id",PreferenceUtils.getInstance().getSettingStr("user_id",""));
            // The token is the MD5 of a fixed salt followed by the method name, so it is the same
            // on every call.
            params.put("token",
                    XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALT"
                            + "memberinfo"));
            params.put("device_type", "1");
            task.setManagerListener(new HttpLoader.OnWebLoadListener<AutoLoginBean>() {
                @Override
                public void onSuccess(AutoLoginBean t) {
                    // Only a response whose code equals the literal checked here counts as
                    // success. Anything else, including a null response, shows a failure toast and
                    // leaves the stored values untouched.
                    if (t != null && t.getCode().equals("000000")) {

                        PreferenceUtils.getInstance().SetSettingString("ranklogo",t.getResult().getRanklogo());
                        PreferenceUtils.getInstance().SetSettingString("rankname",t.getResult().getRankname());
						// Store id and store name are written only when present, so earlier values
						// survive a response without them; the other fields are written even when
						// null.
						if (t.getResult().getStore_id() != null) {
										PreferenceUtils
												.getInstance()
												.SetSettingString(
														"store_id",
														t.getResult().getStore_id());
                        }

						if (t.getResult().getStore_name() != null) {
										PreferenceUtils
												.getInstance()
												.SetSettingString(
														"store_name",
														t.getResult()
																.getStore_name());
						}

                        PreferenceUtils.getInstance().SetSettingString("points",t.getResult().getPoints());
						PreferenceUtils.getInstance().SetSettingString(
								"user_name", t.getResult().getUserName());
						PreferenceUtils.getInstance().SetSettingString(
								"user_key", t.getResult().getUser_key() + "");

                        PreferenceUtils.getInstance().SetSettingString("user_id",t.getResult().getId());
						PreferenceUtils.getInstance().SetSettingString(
								"user_type", t.getResult().getUser_type());
                        PreferenceUtils.getInstance().SetSettingString("head_log",t.getResult().getHead_log());
						PreferenceUtils.getInstance().SetSettingString(
								"user_balance", t.getResult().getBalance());
						PreferenceUtils.getInstance().SetSettingString(
								"user_sex", t.getResult().getSex());
						PreferenceUtils.getInstance().SetSettingString(
								"is_vip", t.getResult().getIs_vip());
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.login_success_l),
                                Toast.LENGTH_SHORT).show();
                        // The broadcast is sent after all preferences are written, so receivers
                        // read the new profile.
                        Intent intent = new Intent("loginSuccess");
                        context.sendBroadcast(intent);

                    }else{
						// A failed but non-null response shows the server's own message; only a
						// null response uses the generic failure string.
						if (t != null) {
							Toast.makeText(context,
									t.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.login_fail_l),
									Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void OnError(String errorNo) {

                }

                @Override
                public void OnStart() {

                }
            });
            task.loadData(params);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen a banner link points to, using the first pattern the url matches, so the
     * order of the checks matters. Links that match nothing open in the web view with flag 2.
     * Nothing happens when the network is unavailable. Any exception, for example from a null url
     * or a "/p/" link without ".html", is caught and the tap is ignored.
     */
    public static void onClickBannerStartActivity(Context mContext, int type,
            String url) {
		if (!MyApplication.isNetworkAvailable(mContext))
			return;

        try {
            // Query parameters are parsed once up front and passed as a serializable map to the
            // search screens.
            Map<String, String> param = URLRequest(url);
            SerializableMap tmpmap = new SerializableMap();
            tmpmap.setMap(param);
            if (url.indexOf("/p/") != -1) {// 产品页
                Intent intent = new Intent(mContext,
                        ProductsActivity.class);
                // The product number is the text between "/p/" and ".html"; for example
                // ".../p/12345.html" gives "12345". It reaches the product screen through
                // preferences, not through the intent.
                String product_number = url.substring(
                        url.indexOf("/p/") + 3, url.indexOf(".html"));
                PreferenceUtils.getInstance().SetSettingString("product_number", product_number);
                // Reorder-to-front brings an existing product screen forward instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);

            } else if (url.contains("activity_id=")) {// 开课活动
                // Everything after "activity_id=" is taken, so later parameters stay attached to
                // the id; for example "x?activity_id=7&a=1" gives "7&a=1".
                String activity_group_id = url.substring(url.indexOf("activity_id=") + "activity_id=".length());

                Intent info = new Intent(mContext, PartyInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activity_group_id);
                info.putExtras(bundle);
                mContext.startActivity(info);
            } else if (url.contains("activity_group_id=")) {
                // For group links, type 2 opens the page in the web view; any other type opens the
                // invitation screen with the group id.
                if (type == 2) {
                    Intent latestInfo = new Intent(mContext,
                            WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 2);
                    bundle.putString("url", url);
                    latestInfo.putExtras(bundle);
                    mContext.startActivity(latestInfo);
                } else { // 开课邀请
                    String activity_group_id = url.substring(url.indexOf("activity_group_id=")
                            + "activity_group_id=".length());

                    Intent info = new Intent(mContext,
                            NewPartyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", activity_group_id);
                    info.putExtras(bundle);
                    mContext.startActivity(info);
                }

            } else if (url.contains("all-product") && url.contains("cid=")) {// 产品分类
                    // Clearing "sattr_hr" first keeps an earlier search's attribute filter out of
                    // this category search.
                    PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
                    Intent searchResultIntent = new Intent(
                            mContext, ResultSearchActivity.class);
                    Bundle bundle = new Bundle();
                bundle.putSerializable("map", tmpmap);
                searchResultIntent.putExtras(bundle);
                    mContext.startActivity(searchResultIntent);

            } else if (url.contains("all-product") && url.contains("sattr=")) {// 产品分类
                    PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
                    Intent searchResultIntent = new Intent(
                            mContext, ResultSearchActivity.class);
                    Bundle bundle = new Bundle();
                bundle.putSerializable("map", tmpmap);
                searchResultIntent.putExtras(bundle);
                    mContext.startActivity(searchResultIntent);

            } else if (url.contains("all-product") && url.contains("orderby")) {// 产品销量排序
                    // The query string is dropped so that only the path is searched for the sort
                    // key.
                    if (url.contains("?")) {
                        String[] urlarraylist = url.split("\\?");
                        url = urlarraylist[0];

                    }
                    // The sort key is everything after "orderby-" (8 characters); for example
                    // ".../all-product-orderby-sales?x=1" gives "sales".
                    String orderby = url.substring(url.indexOf("orderby-") + 8);
                    PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
                Intent searchResultIntent = new Intent(mContext,
						ResultSearchActivity.class);
                Bundle bundle = new Bundle();
						bundle.putString("orderby", orderby);
                bundle.putBoolean("choessxl", true);
                bundle.putSerializable("map", tmpmap);
				searchResultIntent.putExtras(bundle);
                    mContext.startActivity(searchResultIntent);
                } else if (url.contains("Experience-index")) {// 店铺
                    Intent mIntentStore = new Intent(mContext, StoreListActivity.class);
                    mContext.startActivity(mIntentStore);
                } else if (url.contains("Index-category")) {// 首页的分类
                    mContext.startActivity(new Intent(mContext, CategoriesActivity.class));

                } else if (url.contains("store-industrial")) {// 采集摇
                    mContext.startActivity(new Intent(mContext, CollectionActivity.class));

                } else if (url.contains("store-channel")) {// 海外摇
                    mContext.startActivity(new Intent(mContext, OverSeasActivity.class));

                } else if (url.contains("silk_exchange/")) {// 圈子里面的链接
                    Intent intent = new Intent(mContext, ResultSearchActivity.class);
                    intent.putExtra("bean", "1");
                    intent.putExtra("data", url.replace("silk_exchange/", ""));
                    mContext.startActivity(intent);
                }else if (url.contains("shop")) {//店铺列表
                    Intent intent = new Intent(mContext, com.da.lon.wang.xlg.activity.store.StoreListActivity.class);
                    mContext.startActivity(intent);
                } else if (url.contains("instock")) {
                    Intent intent = new Intent(mContext, ResultSearchActivity.class);
                    intent.putExtra("data", "STOCK AVAILABLE").putExtra("show_type", "instock");
                    mContext.startActivity(intent);
                } else if (url.contains("overseas")) {
                    Intent intent = new Intent(mContext, ResultSearchActivity.class);
                    intent.putExtra("data", "OVERSEAS TOP").putExtra("show_type", "overseas");
                    mContext.startActivity(intent);
                }
                else {
                    // Fallback: the full url opens in the web view, with "data" set to false.
                    Intent latestInfo = new Intent(mContext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 2);
                    bundle.putString("url", url);
                    latestInfo.putExtra("data", false);
                    latestInfo.putExtras(bundle);
                    mContext.startActivity(latestInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the app's version name from the package manager, or an empty string if the lookup
     * fails.
     */
    public static String getVersionName(Context mContext) {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *
     * @param context
     * @param url     图片地址，String类型，不是<code>ImageView</code>类型或者<code>R.</code>类型。
     * @param imageView
     * @param width   如果不想指定宽度和高度就填0 不能填负值。
     * @param height
     * @param type
     */
    public static void loadImageByGlide(final Context context, final String url, final File file, final ImageView imageView,
                                        final int width, final int height, final int type) {
        // Loads from url when the url is non-blank, otherwise from file, and shows the same
        // placeholder while loading and on error. Width and height must both be 0 (original size)
        // or both be positive (resized with override). Types 0 and 1 behave alike, and type 2
        // works only with a url and no size. Any other combination, such as one size 0 and the
        // other positive, a negative size, or a null url and file, loads nothing and leaves the
        // view as it was.
        if (context == null || imageView == null)
            return;
        if (null != url && !url.trim().equals("") && 0 == width && 0 == height && 0 == type) {
            Glide
                    .with(context)
                    .load(url)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != url && !url.trim().equals("") && 0 == width && 0 == height && 1 == type) {
            Glide
                    .with(context)
                    .load(url)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != url && !url.trim().equals("") && 0 < width && 0 < height && 0 == type) {
            Glide
                    .with(context)
                    .load(url)
                    .override(width, height)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != url && !url.trim().equals("") && 0 < width && 0 < height && 1 == type) {
            Glide
                    .with(context)
                    .load(url)
                    .override(width, height)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != file && 0 == width && 0 == height && 0 == type) {
            Glide
                    .with(context)
                    .load(file)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != file && 0 == width && 0 == height && 1 == type) {
            Glide
                    .with(context)
                    .load(file)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != file && 0 < width && 0 < height && 0 == type) {
            Glide
                    .with(context)
                    .load(file)
                    .override(width, height)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != file && 0 < width && 0 < height && 1 == type) {
            Glide
                    .with(context)
                    .load(file)
                    .override(width, height)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        } else if (null != url && !url.trim().equals("") && 0 == width && 0 == height && 2 == type) {
            Glide
                    .with(context)
                    .load(url)
                    .placeholder(R.drawable.inset_place_holder_logo)
                    .error(R.drawable.inset_place_holder_logo)
                    .into(imageView);
        }
    }

    /**
     * 解析url
     *
     * @param url
     * @return
     */
    public static Map<String, String> URLRequest(String url) {
        // Turns the url's query into a key-to-value map; for example "a?x=1&y=b" gives {x=1, y=b}.
        // A null or empty url, or one without a query, gives an empty map, and for a repeated key
        // only its first value is kept. Each value is also run through URLDecoder before it is
        // stored. A non-hierarchical url such as "mailto:..." makes Uri throw.
        Map<String, String> mapRequest = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return mapRequest;
        }
        Uri uri = Uri.parse(url);
        Set<String> collection = uri.getQueryParameterNames();
        int size = collection.size();
        if (size > 0) {
            for (String key : collection) {
                mapRequest.put(key, URLDecoder.decode(uri.getQueryParameter(key)));
            }
        }
        return mapRequest;
    }

    /**
     * 设置时间
     *
     * @param time
     * @param h
     * @param m
     * @param s
     */
    public static void showTimeDownView(long time, TextView h, TextView m, TextView s) {
        // Splits a duration in milliseconds into hours, minutes and seconds and writes each one
        // into its TextView, padded to two digits; a null view is skipped. For example 3,725,000
        // ms is 3725 s, shown as 01, 02 and 05. Hours are not capped at 24, so 100 hours or more
        // show three digits.
        try {
            // Milliseconds are cut to whole seconds first, so 999 ms shows as 00, 00 and 00.
            int timeHour = (int) (time / 1000) / 3600;
            int timeMinute = (int) (time / 1000 % 3600 / 60);
            int timeSecond = (int) (time / 1000) % 60;
            if (null != h) {
                if (timeHour < 10) {
                    h.setText("0" + String.valueOf(timeHour));
                } else {
                    h.setText(String.valueOf(timeHour));
                }
            }
            if (null != m) {
                if (timeMinute < 10) {
                    m.setText("0" + String.valueOf(timeMinute));
                } else {
                    m.setText(String.valueOf(timeMinute));
                }
            }
            if (null != s) {
                if (timeSecond < 10) {
                    s.setText("0" + String.valueOf(timeSecond));
                } else {
                    s.setText(String.valueOf(timeSecond));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载h5页面的时候，拼接url参数
     *
     * @param url
     * @return
     */
    public static String constructUrl(String url) {
        // Appends the parameters a web page expects: user id and URL-encoded user key when both
        // are present, then qt, language, app name, a version and the shop id. It uses "?" or "&"
        // depending on whether the url already has a query, and no separator when the url already
        // ends with "?". For example "page" with no login becomes "page?qt=1&lan=..." followed by
        // the rest. A null url, or any exception, returns an empty string.
        try {
            String user_id = MyApplication.getUserId_2();
            String user_key = MyApplication.getUserKey();
            String lan = StringTool.getSystemLan();
            String app_name = SharedPreferenceManager.getInstance().getString("app_name", "");
            try {
                // The key is encoded before the emptiness check below; if encoding fails, the raw
                // key is kept.
                user_key = URLEncoder.encode(user_key, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            if (url != null) {
                if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(user_key)) {
                    if (url.contains("?")) {
                        if (url.endsWith("?"))
                            url += "id=" + user_id + "&user_key=" + user_key + "&qt=1&lan=" + lan + "&appname=paloma&papp=" + app_name + "&version=59"+"&shop_id="+ MyApplication.getShopId();
                        else
                            url += "&id=" + user_id + "&user_key=" + user_key + "&qt=1&lan=" + lan + "&papp=" + app_name + "&appname=paloma&version=59"+ "&shop_id="+ MyApplication.getShopId();
                    } else {
                        url += "?id=" + user_id + "&user_key=" + user_key + "&qt=1&lan=" + lan + "&papp=" + app_name + "&appname=paloma&version=59"+"&shop_id="+ MyApplication.getShopId();
                    }
                } else {
                    if (!url.contains("?")) {
                        url += "?qt=1&lan=" + lan + "&papp=" + app_name + "&appname=paloma&version=59" +"&shop_id="+ MyApplication.getShopId();
                    } else {
                        url += "&qt=1&lan=" + lan + "&papp=" + app_name + "&appname=paloma&version=59"+ "&shop_id="+ MyApplication.getShopId();
                    }
                }
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设置状态栏的展示样式
     */

    public static void setBasicUI(Context context) {
        // 半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The context must be an Activity, or the casts throw. After the status bar is made
        // translucent on KitKat and later, two vendor-specific helpers switch its icons to dark.
        StatusBarDarkModeUtils.setMeizuStatusBarDarkIcon((Activity) context, true);
        StatusBarDarkModeUtils.setMiuiStatusBarDarkMode((Activity) context, true);
    }

    /**
     * Reports whether the active network is connected, checked through the application context so
     * no Activity is needed. Returns false when there is no connectivity service or no active
     * network.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication
                .getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }
}
