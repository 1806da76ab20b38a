/*
 * Runs OkHttp GET and POST requests asynchronously for an Activity and hands parsed JSON results
 * to OnNetWorkDataCallbackListener on the main thread, with a shared loading dialog shown while a
 * request is in flight. Every okGet/okPost overload ends in a builder that makes a fresh client
 * with 60-second timeouts, and then in client(). client() shows the dialog, enqueues the call and
 * returns it, and the builder stores it in the call field. The callbacks dismiss the dialog, map
 * failures to TYPE_* codes and post the result through a main-looper Handler. onDestroy clears the
 * listener and cancels the latest call. A second path streams a GET response into a file and
 * reports to OnDownloadListener.
 */
package com.galritra.selection.httplibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientTool implements DialogInterface.OnDismissListener {
    /**
     * Used as the form field name in okPost and as the path segment in front of the encoded JSON
     * in okGet.
     */
    public static final String JSON_STR = "alldata";// 参数尾缀

    //超时时间
    public static final int OUT_TIME = 60;
    public static final int READ_WRITE_TIME = 60;

    //请求返回错误类型
    public static final int TYPE_JSON_ERROR = 0x20;//数据错误
    public static final int TYPE_NETWORK_ERROR = 0x10;//无网络
    public static final int TYPE_OUT_TIME_ERROR = 0x40;//请求超时
    public static final int TYPE_PARAMS_ERROR = 0x30;//参数错误
    public static final int TYPE_USER_CANCEL = 0x50;//用户取消


    public static final String NO_NET = "当前网速缓慢！";
    public static final String UNUSERBLE = "当前网络不可用，请检查网络！";
    public static final String PARAMS_ERROR = "参数错误！";
    public static final String JSON_ERROR = "数据出错啦！";
    public static final String JSON_PARSE = "数据解析异常！";


    public static final String LOAD = "正在加载，请稍等...";
    public static final String UPDATA = "正在上传数据，请稍等...";
    /**
     * Each posted Runnable reads this field when it runs, so setting it to null also drops results
     * that are already queued on the main thread.
     */
    private OnNetWorkDataCallbackListener listener;
    /**
     * Holds only the most recently enqueued request, and each new request overwrites it, so
     * cancel() and onDestroy() reach only the latest call.
     */
    private Call call;
    /**
     * Default tags used by the overloads that take no tag parameters; both start at 0. The
     * listener gets back the tags a request was started with, so one listener can tell requests
     * apart.
     */
    private int arg1 = 0, arg2 = 0;
    /**
     * Bound to the main looper so listener callbacks, which start on OkHttp worker threads, run on
     * the UI thread.
     */
    private Handler handler;
    private String message = LOAD;
    private boolean isShow = true;
    private Activity context;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private int status = TYPE_JSON_ERROR;
    private String msg = JSON_ERROR;


    /**
     * Created on the first showDialog and reused for every later request made through this
     * instance.
     */
    private NetProgressDialog dialog;


    public HttpClientTool(Activity context, OnNetWorkDataCallbackListener listener) {
        this.listener = listener;
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }


    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setListener(OnNetWorkDataCallbackListener listener) {
        this.listener = listener;
    }


    public void okGet(String url) {
        this.okGet(url, arg1, arg2);
    }

    public void okGet(String url, int arg1, int arg2) {
        okGet(url, null, arg1, arg2);
    }

    public void okGet(String url, JSONObject params) {
        okGet(url, params, arg1, arg2);
    }

    /**
     * With params the JSON text is appended as a path segment, e.g. "/api" plus {"a":1} becomes
     * "/api/alldata/{"a":1}", percent-encoded here as a single segment.
     */
    public void okGet(String url, JSONObject params, final int arg1, final int arg2) {
        if (params != null) {
            url = url + "/" + JSON_STR + "/" + Uri.encode(params.toString());
        }
        // Each request builds a new client with its own connection pool; the connect, write and
        // read timeouts all use READ_WRITE_TIME, which is 60 seconds.
        OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
        mOkHttpClientBuilder.connectTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.writeTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.readTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        OkHttpClient client = mOkHttpClientBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        call = null;
        call = client(client, request, arg1, arg2);
    }


    public void okPost(String url, JSONObject params) {
        this.okPost(url, params, arg1, arg2);
    }

    public void okPost(String url, JSONObject params, int arg1, int arg2) {
        // With null params no request is sent and no listener callback fires. Otherwise the JSON
        // text becomes the single form field JSON_STR, so {"a":1} is sent as alldata={"a":1},
        // form-encoded.
        if (params != null) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add(JSON_STR, params.toJSONString());
            okPost(url, builder.build(), arg1, arg2);
        }
    }

    public void okPost(String url, RequestBody body, final int arg1, final int arg2) {
        OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
        mOkHttpClientBuilder.connectTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.writeTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.readTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        OkHttpClient client = mOkHttpClientBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        call = null;
        call = client(client, request, arg1, arg2);
    }

    /**
     * Same as the body-only post, except that a non-null Authenticator is installed; OkHttp asks
     * it for a retry request when the server answers 401.
     */
    public void okPost(String url, RequestBody body, Authenticator authenticator, final int arg1, final int arg2) {
        OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
        mOkHttpClientBuilder.connectTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.writeTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.readTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        if (authenticator != null)
            mOkHttpClientBuilder.authenticator(authenticator);
        OkHttpClient client = mOkHttpClientBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        call = null;
        call = client(client, request, arg1, arg2);
    }

    /**
     * The dialog is shown before enqueuing so it stays visible for the whole request; the returned
     * call has already been enqueued.
     */
    private Call client(OkHttpClient client, Request request, final int arg1, final int arg2) {
        showDialog();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                close();
                // Appending "" turns a null message into the text "null", so such a failure skips
                // the emptiness check and falls to the last branch as a network error.
                String msg = e.getMessage() + "";
                Logger.e("请求失败", msg);
                if (!TextUtils.isEmpty(msg)) {
                    // Failures are classified by message text: "Socket closed" gives
                    // TYPE_USER_CANCEL with empty info, "failed to connect" gives
                    // TYPE_OUT_TIME_ERROR with NO_NET, and anything else gives TYPE_NETWORK_ERROR
                    // with UNUSERBLE.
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
                close();
                // The whole body is read on the worker thread, and string() can consume a response
                // body only once.
                String string = response.body().string();
                // An empty body returns here with no listener callback, so the caller sees neither
                // success nor error.
                if (TextUtils.isEmpty(string))
                    return;
                // The HTTP status code is not checked, so any non-empty body that parses as JSON
                // is reported through onSuccessListener.
                try {
                    final JSONObject json = JSON.parseObject(string);
                    Logger.e("数据", "arg1=" + arg1 + "  arg2=" + arg2 + "   " + json.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onSuccessListener(json, arg1, arg2);
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while parsing lands here and reaches the listener as
                    // TYPE_JSON_ERROR with JSON_ERROR as the text.
                    Logger.e("错误", string);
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
     * The listener is cleared before the call is cancelled, so the failure the cancel produces,
     * and any Runnable still queued on the handler, find a null listener and deliver nothing.
     */
    public void onDestroy() {
        if (animationDrawable != null && animationDrawable.isRunning())
            animationDrawable.stop();
        close();
        setListener(null);
        if (call != null && !call.isCanceled())
            call.cancel();
    }

    private void cancel() {
        if (call != null && !call.isCanceled())
            call.cancel();
    }

    private void showDialog() {
        // Skipped when isShow is false or the Activity is finishing, so silent requests and
        // closing screens get no dialog.
        if (isShow) {
            if (context != null && !context.isFinishing()) {
                if (dialog == null) {
                    dialog = new NetProgressDialog(context);
                }
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    private void close() {
        // Does nothing when the dialog was never created or is already hidden, so every callback
        // can call it without checks.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        cancel();
    }

    /**
     * Callbacks for okGet and okPost, delivered on the main thread; arg1 and arg2 echo the
     * request's tags, error is one of the TYPE_* codes, and info is a display message, or empty
     * for a user cancel.
     */
    public interface OnNetWorkDataCallbackListener {
        void onSuccessListener(final JSONObject json, final int arg1, final int arg2);

        void onErrorListener(final String info, final int arg1, final int arg2, int error);
    }


    /**
     * Builds a plain GET with the same 60-second client settings; params are only logged and are
     * never sent, and down() writes the response body to path.
     */
    private void startDownload(String url, JSONObject params, final String path, final int arg1, final int arg2) {
        if (params != null) {
            Logger.e("请求url：", url);
            Logger.e("参数", params.toString());
        }
        OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
        mOkHttpClientBuilder.connectTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.writeTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        mOkHttpClientBuilder.readTimeout(READ_WRITE_TIME, TimeUnit.SECONDS);
        OkHttpClient client = mOkHttpClientBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        call = null;
        call = down(client, request, path, arg1, arg2);
    }


    /**
     * Unlike client(), this shows no dialog; request failures go to the data listener with the
     * same message classification, while file-writing results go to onDownloadListener.
     */
    private Call down(OkHttpClient client, Request request, final String path, final int arg1, final int arg2) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                close();
                String msg = e.getMessage() + "";
                Logger.e("请求失败", msg);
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
                InputStream is = null;
                // Copies in 1024-byte chunks and keeps a running total in sum; reads of 1024, 1024
                // and 952 bytes report 1024, 2048 and 3000 against a total of 3000.
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // contentLength() is -1 when the server sends no length, so progress code must
                    // handle a negative total.
                    long total = response.body().contentLength();


                    if (is != null) {
                        // FileOutputStream creates or truncates the file at path; if the parent
                        // directory is missing, the exception is reported through
                        // onDownloadFailed.
                        File file = new File(path);
                        fos = new FileOutputStream(file);
                        int sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;

                            // Download callbacks run directly on the OkHttp worker thread and are
                            // not posted through handler, so any UI work inside them needs its own
                            // switch to the main thread.
                            if (onDownloadListener != null) {
                                onDownloadListener.onDownloading(sum, total);
                            }
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        if (onDownloadListener != null) {
                            onDownloadListener.onDownloadSuccess(path);
                        }
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadFailed(e.getMessage());
                    }
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        return call;
    }


    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    private OnDownloadListener onDownloadListener;

    /**
     * onDownloading receives the cumulative byte count and a total that may be -1;
     * onDownloadFailed receives the exception message, which may be null.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(long current, long totalSize);

        void onDownloadFailed(String error);
    }
}
