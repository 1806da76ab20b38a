/*
 * Callback-style HTTP helper that sends GETs and form POSTs through OkHttp and reports parsed
 * fastjson results on the main thread. Each request builds a fresh client with second-based
 * timeouts, the HeaderInterceptors parameters and one disk cache shared by all instances, then
 * enqueues the call in client(). The arg1 and arg2 values given with a request come back unchanged
 * in the callback, so one listener can tell its requests apart. A caller constructs the helper
 * with an Activity and a listener, issues okGet or okPost, and calls onDestroy when done, which
 * detaches the listener and cancels the latest call.
 */
package com.galritra.selection.data.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.util.Logger;
import com.da.lon.wang.xlg.util.Utils;
import com.galritra.selection.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class HttpClientTool {

    /**
     * Error kinds passed as the state argument of onErrorListener; for server errors that same
     * argument carries the code from the reply instead.
     */
    public static final int TYPE_NETWORK_ERROR = 16;
    public static final int TYPE_JSON_ERROR = 32;
    public static final int TYPE_PARAMS_ERROR = 48;
    public static final int TYPE_OUT_TIME_ERROR = 64;
    public static final int TYPE_USER_CANCEL = 80;
    //访问超时
    public static final int OUT_TIME = 20;
    //读写超时
    public static final int READ_WRITE_TIME = 20;
    /**
     * Can be null after onDestroy; every posted callback checks it when it runs.
     */
    private OnNetWorkDataCallbackListener listener;
    public static final String PARAMS_ERROR = "参数错误！";
    public static final String JSON_ERROR = "数据出错啦！";
    public static final String JSON_PARSE = "数据解析异常！";
    public static final String NO_NET = "当前网速缓慢！";
    public static final String UNUSERBLE = "当前网络不可用，请检查网络！";

    public static final String LOAD = "正在加载，请稍等...";
    public static final String UPDATA = "正在上传数据，请稍等...";
    /**
     * Sent back by the overloads that take no arg1 and arg2; nothing here changes them from 0.
     */
    private int arg1 = 0;
    private int arg2 = 0;
    private String message = LOAD;
    private Handler handler;
    private boolean isShow = true;
    private Activity context;
    private Call call;
    /**
     * Hold the code and message of the latest failed reply between onResponse and the posted error
     * callback; all requests of one instance share them.
     */
    private int status = TYPE_JSON_ERROR;
    private String msg = JSON_ERROR;

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setListener(OnNetWorkDataCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * The Handler is bound to the main looper, so results posted from OkHttp's worker threads
     * reach the listener on the UI thread.
     */
    public HttpClientTool(Activity context, OnNetWorkDataCallbackListener listener) {
        this.listener = listener;
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public void okGet(String url) {
        okGet(url, arg1, arg2);
    }

    public void okGet(String url, int arg1, int arg2) {
        okGet(url, null, arg1, arg2);
    }

    public void okGet(String url, JSONObject jsonObject) {

        okGet(url, jsonObject, arg1, arg2);
    }

    /**
     * When offline, the error is reported at once, on the calling thread, and no request is made.
     * Otherwise a non-empty object becomes a query string, so {p:2} adds ?p=2, and the request is
     * enqueued.
     */
    public void okGet(String url, JSONObject jsonObject, int arg1, int arg2) {
        if (!Utils.isConnected()) {
            listener.onErrorListener(UNUSERBLE, arg1, arg2, TYPE_NETWORK_ERROR);
            return;
        }

        if (jsonObject != null && !jsonObject.isEmpty()) {
            url += getGetJsonParse(jsonObject);
        }
        //拦截请求

        OkHttpClient.Builder builder = getBuilder();
        setInterceptors(builder);
        final OkHttpClient okHttpClient = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // Replaces the tracked call, so onDestroy can cancel only the most recent request.
        call = null;
        call = client(okHttpClient, request, arg1, arg2);
    }

    public void okPost(String url, JSONObject jsonObject) {

        okPost(url, jsonObject, arg1, arg2);
    }

    /**
     * A null object sends nothing and reports nothing. An empty one reports PARAMS_ERROR without
     * sending. Otherwise each key becomes a form field.
     */
    public void okPost(String url, JSONObject jsonObject, int arg1, int arg2) {
        if (!Utils.isConnected()) {
            listener.onErrorListener(UNUSERBLE, arg1, arg2, TYPE_NETWORK_ERROR);
            return;
        }
        if (jsonObject != null) {
            Logger.e("请求url：", url);
            Logger.e("参数", jsonObject.toString());
            if (jsonObject.isEmpty()) {
                listener.onErrorListener(PARAMS_ERROR, arg1, arg2, TYPE_PARAMS_ERROR);
            } else {

                FormBody.Builder builder = new FormBody.Builder();
                FormBody formBody = getPostJsonParse(builder, jsonObject);
                okPost(url, formBody, arg1, arg2);
            }
        }
    }

    /**
     * This overload does no connectivity check of its own; when it is called directly, an offline
     * device shows up through onFailure instead.
     */
    public void okPost(String url, RequestBody requestBody, int arg1, int arg2) {

        //拦截请求
        OkHttpClient.Builder builder = getBuilder();
        setInterceptors(builder);
        final OkHttpClient okHttpClient = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        call = null;
        call = client(okHttpClient, request, arg1, arg2);
    }

    /**
     * Connect and read use OUT_TIME, write uses READ_WRITE_TIME, all in seconds; the cache comes
     * from getCache.
     */
    private OkHttpClient.Builder getBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(OUT_TIME, TimeUnit.SECONDS);
        builder.writeTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        builder.readTimeout(OUT_TIME, TimeUnit.SECONDS);
        builder.cache(getCache());
        return builder;
    }

    /**
     * Added as an application interceptor, so the public parameters are in place before OkHttp's
     * cache and network stages see the request.
     */
    private void setInterceptors(OkHttpClient.Builder builder) {
        try {
            builder.interceptors().add(new HeaderInterceptors());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Call client(OkHttpClient okHttpClient, Request request, final int arg1, final int arg2) {
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Appending "" turns a null message into the text null, so the branches match on
                // text alone. Socket closed is reported as TYPE_USER_CANCEL with an empty message,
                // failed to connect as TYPE_OUT_TIME_ERROR with NO_NET, and anything else as
                // TYPE_NETWORK_ERROR.
                String msg = e.getMessage() + "";
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains("Socket closed")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onErrorListener("", arg1, arg2, TYPE_USER_CANCEL);
                            }
                        });
                    } else if (msg.contains("failed to connect")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onErrorListener(NO_NET, arg1, arg2, TYPE_OUT_TIME_ERROR);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onErrorListener(UNUSERBLE, arg1, arg2, TYPE_NETWORK_ERROR);
                            }
                        });
                    }
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JSONObject json;
                // An empty body returns without any callback, so the listener never hears about
                // that request.
                String responceStr = response.body().string();
                if (TextUtils.isEmpty(responceStr)) {
                    return;
                }
                try {
                    json = JSON.parseObject(responceStr);
                    Logger.e("数据", "arg1=" + arg1 + "  arg2=" + arg2 + "   " + json.toString());
                    // A reply with no code key, or with code 000000, counts as success.
                    // {code:1,message:ok} falls through and also succeeds below, while
                    // {code:5,message:x} reports x with state 5.
                    if (!json.containsKey("code") || "000000".equals(json.getString("code"))) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onSuccessListener(json, arg1, arg2);
                            }
                        });
                        return;
                    }
                    status = json.getInteger("code");
                    msg = json.getString("message");
                    if (status == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onSuccessListener(json, arg1, arg2);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.onErrorListener(msg, arg1, arg2, status);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any parse failure ends here and is reported as JSON_ERROR with
                    // TYPE_JSON_ERROR, including a body that is not a JSON object or a code that
                    // is not a number.
                    Logger.e("错误", responceStr);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onErrorListener(JSON_ERROR, arg1, arg2, TYPE_JSON_ERROR);
                        }
                    });
                }
            }
        });

        return call;
    }


    /**
     * Both methods run on the main thread once a request has been sent. state holds either a TYPE_
     * constant or the server's code.
     */
    public interface OnNetWorkDataCallbackListener {

        void onSuccessListener(JSONObject jsonObject, int arg1, int arg2);

        void onErrorListener(String msg, int arg1, int arg2, int state);

    }


    /**
     * Clearing the listener first means runnables already posted to the handler find it null and
     * do nothing; after that the call is cancelled if it is still active.
     */
    public void onDestroy() {
        setListener(null);
        if (call != null)
            if (!call.isCanceled()) {
                call.cancel();
            }
    }

    private void cancel() {
        if (call != null)
            if (call.isCanceled()) {
                call.cancel();
            }
    }


    /**
     * Each value is read with getString, so numbers and booleans go out as their text.
     */
    private FormBody getPostJsonParse(FormBody.Builder builder, JSONObject json) {
        Set<String> set = json.keySet();
        for (String key : set) {
            builder.add(key, json.getString(key));
        }
        return builder.build();
    }


    /**
     * Builds ?k1=v1&k2=v2 by joining with & and cutting the last one. Callers pass only non-empty
     * objects, so there is always an & to cut.
     */
    private String getGetJsonParse(JSONObject json) {
        Set<String> set = json.keySet();
        String keys = "";
        for (String key : set) {
            keys += (key + "=" + json.getString(key) + "&");
        }
        keys = keys.substring(0, keys.length() - 1);
        keys = "?" + keys;
        return keys;
    }

    /**
     * 缓存大小
     */
    private final static int DISK_CACHE_SIZE = 20 * 1024 * 1024;

    /**
     * Shared by every instance and every client built here, so all requests use one cache in the
     * http folder.
     */
    private static Cache sharedCache;

    /**
     * Created lazily under a class lock. If creation fails, null is returned and sharedCache stays
     * null, so the next call tries again and clients are built without a cache meanwhile.
     */
    private Cache getCache() {
        synchronized (HttpClientTool.class) {
            if (sharedCache != null) {
                return sharedCache;
            }
            Cache cache = null;
            try {
                File httpCacheDir = new File(StorageUtils.getCacheDirectory(MyApplication.getInstance()), "http");
                cache = new Cache(httpCacheDir, DISK_CACHE_SIZE);
            } catch (Exception e) {
                Timber.e(e, "Unable to install disk cache.");
            }
            sharedCache = cache;
            return cache;
        }
    }

}
