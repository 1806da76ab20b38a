/*
 * Drives an app WebView and handles the native features its pages ask for. setWebView binds a
 * WebView, installs a WebViewUtilClient that routes intercepted links back into this object, and
 * exposes a JavaScript bridge. loadUrl, loadUrl() and webViewReload then navigate, and rebuildUrl
 * appends the saved user id and key plus fixed query parameters. Static helpers show bottom-sheet
 * pickers for camera, album or video and keep the last camera path, while static fields carry
 * upload details and payment return URLs between the client and the rest of the app. A payment
 * starts with an order-server request and then hands off to the WeChat or Alipay SDK; an Alipay
 * result returns through mHandler.
 */
package com.da.lon.wang.xlg.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.HomeActivity;
import com.da.lon.wang.xlg.activity.VideoActivity;
import com.da.lon.wang.xlg.bean.AliPayBean;
import com.da.lon.wang.xlg.bean.CommentOrderInfo;
import com.da.lon.wang.xlg.bean.PictureOrderInfo;
import com.da.lon.wang.xlg.bean.ReplayInfo;
import com.da.lon.wang.xlg.bean.TopicInfo;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.imgupload.ChooseListActivity;
import com.galritra.selection.alipay.PayResult;
import com.galritra.selection.bean.WXPayBean;
import com.galritra.selection.listeners.OnWebRefreshListener;
import com.galritra.selection.util.FileTool;
import com.galritra.selection.util.JumpPermissionManager;
import com.galritra.selection.util.StringTool;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Implements OnWebRefreshListener so other code can push a URL into the bound WebView through
 * onRefreshListener. Each instance holds one WebView and its current URL as mutable state.
 */
public  class WebViewUtil implements OnWebRefreshListener {
    /**
     * Assigned from the application context only in WebViewUtilClient's navigation branch, just
     * before showMapChooseDialog reads its coordinates; null until then.
     */
    MyApplication aXlgApplication;
    /**
     * WebViewUtilClient calls this on every page start, error and finish without a null check, so
     * setOnloadingListener must run before the first page loads.
     */
    OnLoading onLoading;
    /**
     * Current page URL. setWebView sets it, WebViewUtilClient updates it on each link it passes on
     * and on each page start except login pages, and loadUrl() and webViewReload read it.
     */
    String url = "";
    private WebView webView;
    /**
     * Drawable resource id reapplied by webViewReload; 0 means no drawable.
     */
    private int background;
    private static final String APP_CACAHE_DIRNAME = "/webcache";//缓存存放位置
    /**
     * Path returned by the last takePhoto started from one of the picker dialogs; static, so it is
     * shared by all instances.
     */
    private static String cameraPath;
    /**
     * Filled by WebViewUtilClient from the oid and pid of an order-comment link; each new request
     * replaces the previous object.
     */
    public static CommentOrderInfo commentOrderInfo;
    public static ReplayInfo replayInfo;

    /**
     * Filled by WebViewUtilClient with the party_id of a new-topic link before the image chooser
     * opens.
     */
    public static TopicInfo topicInfo;
    /**
     * Filled by WebViewUtilClient with ordersid and limitcount from an order-picture link.
     */
    public static PictureOrderInfo pictureOrderInfo;
    Context context;
    public static boolean isHaveChoose = false;
    public static Uri photoUri;
    /**
     * Page callback name taken from the javascriptfunction parameter of a custom upload link;
     * reset to empty before each new request.
     */
    public static String customer_javascriptfunction;

    /**
     * Set from the order server's reply in gotoAliPay. mHandler loads the success URL after status
     * 9000, and WebViewUtilClient clears both before each checkout.
     */
    public static String alipay_back_success_url;
    public static String alipay_back_failed_url;

    /**
     * Message.what used to route the Alipay result from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Return and cancel URLs from the WeChat order reply. They are static so code outside this
     * instance can read them, and WebViewUtilClient clears them before each checkout.
     */
    public static String wx_back_success_url;
    public static String wx_back_failed_url;
    /**
     * Registration in the constructor may fail; gotoWeixinPay then retries with the app id the
     * server returns.
     */
    final IWXAPI msgApi;
    /**
     * One request object reused for every WeChat payment; gotoWeixinPay overwrites each field
     * before sendReq.
     */
    PayReq req;

    /**
     * WebViewUtilClient calls onHint with View.GONE when it intercepts a link containing
     * /sdk/notify/, so the host can hide its title bar.
     */
    public interface OnHintTitleLayoutListener {
        public void onHint(int hintOrShow);
    }

    OnHintTitleLayoutListener hintTitleLayoutListener;

    public OnHintTitleLayoutListener getHintTitleLayoutListener() {
        return hintTitleLayoutListener;
    }

    public void setHintTitleLayoutListener(
            OnHintTitleLayoutListener hintTitleLayoutListener) {
        this.hintTitleLayoutListener = hintTitleLayoutListener;
    }

    /**
     * Registers with the WeChat SDK at once and records whether that worked. Instance field
     * initializers such as msg, isregistedToWxApp = false and mHandler run before this body, so
     * the false default cannot overwrite the result. mHandler is built with the no-argument
     * Handler constructor during construction, so the object must be created on a thread that has
     * a Looper, normally the main thread.
     */
    public WebViewUtil(Context context) {
        super();
        this.context = context;
        msgApi= WXAPIFactory.createWXAPI(context, null);
        req = new PayReq();
        isregistedToWxApp=msgApi.registerApp("YOUR_WX_APP_ID");
    }

    private Message msg = null;
    private boolean isregistedToWxApp = false;

    /**
     * Callbacks from WebViewUtilClient: onStart comes from onPageStarted, onError from
     * onReceivedError and onComplete from onPageFinished. onGetLocation fires when a link asks for
     * coordinates, whether the client intercepts it or it is passed to loadUrl.
     */
    public interface OnLoading {
        public void onStart(String id);

        public void onError();

        public void onComplete(String id);

        public void onGetLocation(String id);
    }

    public interface OnGetTitle {
        public void getTitle(String titles);
    }

    /**
     * When false, WebViewUtilClient skips all link routing and every link loads as a normal page.
     */
    boolean isJump = true;

    public void setJump(boolean isJump) {
        this.isJump = isJump;
    }

    /**
     * Request code the activity's onActivityResult receives when the avatar album picker returns.
     */
    private final static int getPhotoFromAlbum = 1000;
    public ValueCallback<Uri> mUploadMsg;

    /**
     * True when at least one installed activity handles the image-capture action with the default
     * category; runtime permissions are not checked.
     */
    public static boolean hasCamera(Context context) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * 照相
     */

    public static String takePhoto(Activity activity) {
        // Starts the camera writing to a new time-stamped JPEG under xlg/camera on external
        // storage and returns that file's absolute path. With no SD card it shows a failure toast
        // and returns an empty string. The path is returned even when no camera started: on API 23
        // and up without camera permission it only requests the permission (request code 3), and
        // launch errors are swallowed. The photo result reaches the activity's onActivityResult
        // with request code 2000.
        if (!FileTool.hasSDCard()) {
            Toast.makeText(activity, activity.getString(R.string.fail),
                    Toast.LENGTH_SHORT).show();
            return "";
        }
        File picFile = new File(FileTool.getExtPath() + "/xlg/camera/"
                + System.currentTimeMillis() + ".jpg");
        if (!picFile.getParentFile().exists()) {
            picFile.getParentFile().mkdirs();
        }
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, JumpPermissionManager.CAMERA_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        JumpPermissionManager.CAMERA_PERMISSION, 3);
            } else {
                try {
                    Intent camera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, picFile.getAbsolutePath());
                        Uri uri = activity.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        Uri uri = Uri.fromFile(picFile);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }

                    activity.startActivityForResult(camera, 2000);
                } catch (Exception e) {
                }
            }

        } else {
            // Below API 23 permissions are granted at install time, so the camera starts directly
            // with a file URI.
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
            activity.startActivityForResult(intent, 2000);
        }

        return picFile.getAbsolutePath();
    }

    /**
     * Returns a File named IMG_yyyyMMdd_HHmmss.jpg under xlg/images on external storage and saves
     * the same path in the head_path preference; the file itself is not created. Returns null when
     * the directory is missing and cannot be made. Two calls within the same second produce the
     * same name.
     */
    public static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "xlg/images");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        PreferenceUtils.getInstance().SetSettingString("head_path",
                mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp
                        + ".jpg");

        return mediaFile;
    }

    /**
     * Returns the static path from the last dialog-started takePhoto: empty if that call found no
     * SD card, null if no such call has happened yet.
     */
    public static String getPhotoPath() {
        return cameraPath;
    }

    /**
     * 显示图片选择对话框
     */
    public static void showImageChooseDialog1(final Context context) {

        // Variant used for order pictures, with camera, album and video buttons. The camera button
        // calls takePhoto directly and relies on takePhoto's own runtime-permission check. context
        // must be an Activity, because it is cast both for the camera call and for the
        // screen-width lookup.
        final AlertDialog mDialog = new AlertDialog.Builder(context)
                .setTitle("").setMessage("").create();

        final View view = LayoutInflater.from(context).inflate(
                R.layout.xlg_image_choose_dialog1, null);
        Button camera = (Button) view.findViewById(R.id.camera1);
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int num = MyApplication.getInstance()
                            .getImageInfosSize();
                    // Limit check against the shared count of picked images. For example, with
                    // uploadMaxNum 1 and one image already held, the camera is refused with a
                    // toast.
                    if (num >= HomeActivity.uploadMaxNum) {
                        Toast.makeText(context,
                                "最多只能选" + HomeActivity.uploadMaxNum + "张",
                                Toast.LENGTH_LONG).show();

                    } else {
                        cameraPath = takePhoto((Activity) context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every button dismisses the dialog after acting, whether or not its action
                // succeeded.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        Button ablum = (Button) view.findViewById(R.id.ablum1);
        ablum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, ChooseListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flg", "take");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        Button video = (Button) view.findViewById(R.id.video1);
        video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, VideoActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        Button cancle = (Button) view.findViewById(R.id.cancle1);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        // setContentView comes after show(), because an AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        mDialog.show();
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();

        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.xlg_image_choose_dialog_style);

        // 设置显示位置
        mDialog.setCanceledOnTouchOutside(true);
        // Stretches the dialog to the full display width; with gravity BOTTOM it appears as a
        // sheet along the lower edge.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        android.view.WindowManager.LayoutParams p = mDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = dm.widthPixels;

        mDialog.getWindow().setAttributes(p);
    }

    /**
     * 显示图片选择对话框
     */
    public static void showImageChooseDialog(final Context context) {

        // Picker with camera and album. Unlike showImageChooseDialog1, it asks for camera
        // permission through RxPermissions first. Only after the grant does it call takePhoto, so
        // cameraPath is updated asynchronously.
        final AlertDialog mDialog = new AlertDialog.Builder(context)
                .setTitle("").setMessage("").create();

        final View view = LayoutInflater.from(context).inflate(
                R.layout.xlg_image_choose_dialog, null);
        Button camera = (Button) view.findViewById(R.id.camera);
        camera.setOnClickListener(v -> {
            try {
                int num = MyApplication.getInstance()
                        .getImageInfosSize();
                if (num >= HomeActivity.uploadMaxNum) {
                    Toast.makeText(context,
                            "最多只能选" + HomeActivity.uploadMaxNum + "张",
                            Toast.LENGTH_LONG).show();

                } else {
                    Activity activity = ((Activity) context);


                    new RxPermissions(activity).request(JumpPermissionManager.CAMERA_PERMISSION).subscribe(aBoolean -> {
                        if (aBoolean) {
                            cameraPath = takePhoto((Activity) context);
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog closes right away, before the permission answer arrives; the subscription
            // above still runs later.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        Button ablum = (Button) view.findViewById(R.id.ablum);
        ablum.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(context, ChooseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flg", "take");
                intent.putExtras(bundle);
                // When MyApplication.isMyoption() is true the album result returns to the activity
                // with request code 2001; WebViewUtilClient sets that flag for the feedback page.
                // Otherwise the picker starts without expecting a result.
                if (MyApplication.isMyoption()) {
                    ((Activity) context).startActivityForResult(intent, 2001);
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        Button cancle = (Button) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(v -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();

        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.xlg_image_choose_dialog_style);

        // 设置显示位置
        mDialog.setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        android.view.WindowManager.LayoutParams p = mDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = dm.widthPixels;

        mDialog.getWindow().setAttributes(p);
    }

    /**
     * 显示图片选择对话框
     */
    public static void showsettingHeadLogDialog(final Activity activity) {

        // Avatar picker. The camera button follows the same flow as showImageChooseDialog, but the
        // album opens with flg setting and always returns with request code getPhotoFromAlbum
        // (1000). The camera limit still reads HomeActivity.uploadMaxNum, so it depends on
        // whichever upload type was set last.
        final AlertDialog mDialog = new AlertDialog.Builder(activity)
                .setTitle("").setMessage("").create();

        final View view = LayoutInflater.from(activity).inflate(
                R.layout.xlg_image_choose_dialog, null);
        Button camera = (Button) view.findViewById(R.id.camera);
        camera.setOnClickListener(v -> {
            try {
                int num = MyApplication.getInstance()
                        .getImageInfosSize();
                if (num >= HomeActivity.uploadMaxNum) {
                    Toast.makeText(activity,
                            "最多只能选" + HomeActivity.uploadMaxNum + "张",
                            Toast.LENGTH_LONG).show();

                } else {
                    new RxPermissions(activity).request(JumpPermissionManager.CAMERA_PERMISSION).subscribe(aBoolean -> {
                        if (aBoolean) {
                            cameraPath = takePhoto(activity);
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        Button ablum = (Button) view.findViewById(R.id.ablum);
        ablum.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(activity, ChooseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flg", "setting");
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, getPhotoFromAlbum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        Button cancle = (Button) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(v -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();

        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.xlg_image_choose_dialog_style);

        // 设置显示位置
        mDialog.setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        android.view.WindowManager.LayoutParams p = mDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = dm.widthPixels;

        mDialog.getWindow().setAttributes(p);
    }

    /**
     * Reads the whole body of a GET and returns it with line breaks dropped, so lines a and b
     * become ab. Text is decoded with the platform default charset. A malformed URL or an I/O
     * error is printed and yields whatever was read so far, possibly an empty string. The call
     * blocks on the network, so it cannot run on the main thread.
     */
    public static String getWebHtml(String weburl) {
        String valueString = "";
        try {
            // 用 java.net.URL 建立一個 url value
            URL url = new URL(weburl);
            // 建立 HttpURLConnection
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 將 java.net 的 InputStream 轉為 java.io 的 Reader
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String inputLine = "";
            while ((inputLine = bf.readLine()) != null) {
                valueString += inputLine;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return valueString;
    }

    public void setOnloadingListener(OnLoading listener) {
        this.onLoading = listener;
    }

    /**
     * Convenience overload that passes no title view; see the five-argument version.
     */
    @SuppressLint("NewApi")
    public void setWebView(String url, JavaScriptExit javaScriptExit,
                           WebView mWebView, int background) {
        setWebView(url, javaScriptExit, mWebView, background, null);
    }

    /**
     * Binds this helper to mWebView and starts loading url exactly as given, without rebuildUrl.
     * The client is installed before loadUrl so that the very first navigation passes through
     * WebViewUtilClient. A non-null obj is exposed to page scripts under the name ExitApp. Any
     * exception is printed and swallowed, and titles is not read.
     */
    @SuppressLint("NewApi")
    public void setWebView(String url, Object obj, WebView mWebView,
                           int background, TextView titles) {
        try {
            this.url = url;
            this.webView = mWebView;
            this.background = background;
            this.webView.setWebViewClient(new WebViewUtilClient(this));
            this.webView.loadUrl(this.url);
            //保存店铺id
            if (this.url.contains("Store-assuid-store_id-") && !this.url.contains("user_key")) {
                // Saves the store id from URLs that carry the store marker but no user_key. For
                // example, a URL ending in Store-assuid-store_id-42?x=1 puts firstIndex at the
                // marker and index at the '?', giving storeId 42; without a '?' the id runs to the
                // end. If a '?' comes before the marker, substring throws and the catch also skips
                // the ExitApp registration.
                int firstIndex = this.url.indexOf("Store-assuid-store_id-");
                int index = this.url.indexOf("?");
                if (index == -1) {
                    index = this.url.length();
                }

                String storeId = this.url.substring(firstIndex + "Store-assuid-store_id-".length(), index);
                if (!"".equals(storeId)) {
                    PreferenceUtils.getInstance().SetSettingString("store_id", storeId);
                }
            }

            if (obj != null) {
                mWebView.addJavascriptInterface(obj, "ExitApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads url as given, without rebuildUrl. The exception is a url containing the exact,
     * case-sensitive text needCoordinates=1, which goes to onLoading.onGetLocation instead. A null
     * url or an unset listener ends in a caught exception, and nothing loads.
     */
    public void loadUrl(String url) {
        try {
            if (url.contains("needCoordinates=1")) {
                onLoading.onGetLocation(url);
            } else {
                webView.loadUrl(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the stored url with the parameters from rebuildUrl. setWebView must have run first,
     * because webView is not null-checked.
     */
    public void loadUrl() {
        webView.loadUrl(rebuildUrl(url));
    }

    /**
     * Appends qt=1, version=59 and lan from StringTool.getSystemLan, and also id and the
     * URL-encoded user_key when both saved values are non-empty. The joining character is & when
     * getUrl already contains '?', and ? otherwise. Example: page/a with id 7 and key a b becomes
     * page/a?id=7&user_key=a+b&qt=1&version=59&lan=<lan>. Existing parameters are not checked, so
     * passing an already rebuilt URL appends them again.
     */
    public String rebuildUrl(String getUrl) {
        String user_id = PreferenceUtils.getInstance().getSettingStr("user_id", "");
        String userKey = PreferenceUtils.getInstance().getSettingStr("user_key", "");
        try {
            // If encoding fails the raw key is kept; the empty check below tests the encoded
            // value.
            userKey = URLEncoder.encode(userKey, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // 编码失败时使用原始值
        }
        String lan = StringTool.getSystemLan();

        if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(userKey)) {
            if (getUrl.contains("?")) {
                getUrl = getUrl + "&id=" + user_id + "&user_key=" + userKey + "&qt=1&version=59&lan=" + lan;
            } else {
                getUrl = getUrl + "?id=" + user_id + "&user_key=" + userKey + "&qt=1&version=59&lan=" + lan;
            }
        } else {
            if (getUrl.contains("?")) {
                getUrl = getUrl + "&qt=1&version=59&lan=" + lan;
            } else {
                getUrl = getUrl + "?qt=1&version=59&lan=" + lan;
            }


        }
        return getUrl;
    }

    /**
     * Reloads at once, restores the background, then probes url with a HEAD request. For 200, 301,
     * 302, 303 or 307 it switches the WebView to LOAD_NO_CACHE, which stays in force for later
     * loads, and reloads a second time. Any other result, including -1 for a connect timeout or
     * 404 when offline, stops the load. Any exception is printed and swallowed.
     */
    public void webViewReload() {
        try {
            webView.reload();// 刷新
            // Colour 0 is fully transparent; the drawable, when set, replaces it as the
            // background.
            webView.setBackgroundColor(0); // 设置背景色
            if (background != 0) {
                webView.setBackgroundDrawable(context.getResources().getDrawable(
                        background));
            }
            int status = getRequestContent(url);
            if (status == HttpStatus.SC_OK || status == HttpStatus.SC_SEE_OTHER || status == HttpStatus.SC_MOVED_PERMANENTLY || status == HttpStatus.SC_MOVED_TEMPORARILY || status == HttpStatus.SC_TEMPORARY_REDIRECT) {
                // 200请求数据成功 303,301,302 URL已经更改
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.reload();// 刷新
            } else {
                webView.stopLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the HTTP status of a HEAD request to weburl, with 10-second connect and read
     * timeouts. Without a usable network it returns 404 without trying. A connect timeout gives
     * -1, and any other failure during execute, such as a read timeout, gives 404, so a real 404
     * looks the same as an error.
     */
    public int getRequestContent(String weburl) {
        int result = HttpStatus.SC_NOT_FOUND;
        // Either check passing is enough; isWifi itself falls back to the active network.
        if (isNetWork() || isWifi()) {
            // 创建 HttpParams 以用来设置 HTTP 参数
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时，以毫秒为单位
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
            // 从 HttpParams 创建请求
            DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParameters);
            HttpHead mHttpHead = new HttpHead(weburl);
            try {
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpHead);
                result = mHttpResponse.getStatusLine().getStatusCode();
            } catch (ConnectTimeoutException e) {
                result = -1;
            } catch (Exception e) {
                result = HttpStatus.SC_NOT_FOUND;
            } finally {
                try {
                    mHttpHead.clone();
                } catch (CloneNotSupportedException e) {
                }
            }
        } else {
            result = HttpStatus.SC_NOT_FOUND;
        }
        return result;

    }

    /**
     * Walks dir depth first and deletes every file and directory whose last-modified time is
     * before numDays, returning how many deletions succeeded. numDays is compared as an
     * epoch-millisecond timestamp. A directory's contents are cleared before the directory itself
     * is checked, because File.delete fails on a non-empty directory. Example: with a cutoff of
     * today at 09:00, a file modified yesterday is removed and counted, and one modified at 10:00
     * is kept. An exception ends the walk at that level and returns the count so far.
     */
    final int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return deletedFiles;
    }

    /**
     * True when the active network reports isAvailable; false with no context, no active network,
     * or any exception.
     */
    public boolean isNetWork() {
        boolean isNet = false;
        try {
            if (this.context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netWorkInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (netWorkInfo != null) {
                    isNet = netWorkInfo.isAvailable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNet;
    }

    /**
     * Reports whether the Wi-Fi network is available when the system returns one, and otherwise
     * falls back to the active network. A device with only mobile data can therefore still get
     * true.
     */
    public boolean isWifi() {
        boolean isWifi = false;
        try {
            if (this.context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                NetworkInfo wifiInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    isWifi = wifiInfo.isAvailable();
                } else if (activeNetInfo != null) {
                    isWifi = activeNetInfo.isAvailable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWifi;
    }

    /**
     * Asks the order server for WeChat payment parameters for order msn, as type 1. The request
     * sends the saved user id and key plus a token from the MD5 helper over a fixed string, and a
     * progress dialog shows until the reply. On code 000000 it fills req, stores the return and
     * cancel URLs, re-registers with the returned app id if the constructor's registration failed,
     * and sends the request to the WeChat app. Any other reply, or a load error, shows the failure
     * toast.
     */
    final void gotoWeixinPay(String msn) {
        final ProgressDialog progressDialog = ProgressDialog.show(context,
                context.getString(R.string.appCodeTip),
                context.getString(R.string.loading_message));
        HttpLoader<WXPayBean> manager = new HttpLoader<>(
                context, "https://api.shop.example/Order-weixin", WXPayBean.class);
        AjaxParams params = new AjaxParams();

        try {
            params.put("id", PreferenceUtils.getInstance()
                    .getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance()
                    .getSettingStr("user_key", ""));
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_PAY_TOKEN_SALT"));
            params.put("device_type", "1");
            params.put("type", "1");
            params.put("msn", msn);
            manager.setManagerListener(new HttpLoader.OnWebLoadListener<WXPayBean>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {
                    Toast.makeText(context,
                            context.getString(R.string.fail),
                            Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(WXPayBean response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response != null && response.code.equals("000000")) {
                        WXPayBean.WXPayResult result = response.result;
                        req.appId = result.appid;
                        req.partnerId = result.partnerid;
                        req.prepayId = result.prepayid;
                        // Fixed value; every other field comes straight from the server reply.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = result.noncestr;
                        req.timeStamp = result.timestamp;
                        req.sign = result.sign;
                        wx_back_success_url = result.return_url;
                        wx_back_failed_url = result.cancel_url;
                        if (!isregistedToWxApp) {
                            isregistedToWxApp = msgApi.registerApp(result.appid);
                        }

                        msgApi.sendReq(req);
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            manager.loadData(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same request as gotoWeixinPay, but with type 2. On code 000000 the returned order
     * string goes to alipay, and the return and cancel URLs are stored for mHandler.
     */
    final void gotoAliPay(String msn) {
        final ProgressDialog progressDialog = ProgressDialog.show(context,
                context.getString(R.string.appCodeTip),
                context.getString(R.string.loading_message));
        HttpLoader<AliPayBean> manager = new HttpLoader<>(
                context, "https://api.shop.example/Order-weixin", AliPayBean.class);
        AjaxParams params = new AjaxParams();

        try {
            params.put("id", PreferenceUtils.getInstance()
                    .getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance()
                    .getSettingStr("user_key", ""));
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_PAY_TOKEN_SALT"));
            params.put("device_type", "1");
            params.put("type", "2");
            params.put("msn", msn);
            manager.setManagerListener(new HttpLoader.OnWebLoadListener<AliPayBean>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {
                    Toast.makeText(context,
                            context.getString(R.string.fail),
                            Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(AliPayBean response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response != null && response.getCode().equals("000000")) {
                        AliPayBean.AliPayResult aliPayResult = response.getResult();
                        String alipayStr = aliPayResult.alipaystr;
                        alipay_back_success_url = aliPayResult.return_url;
                        alipay_back_failed_url = aliPayResult.cancel_url;
                        alipay(alipayStr);
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            manager.loadData(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the thread that constructed this object and receives the result map that alipay's
     * worker thread posts. Status 9000 shows the success toast and loads the stored success URL
     * through rebuildUrl and loadUrl. Any other status shows the failure toast and leaves the page
     * unchanged.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context,
                                context.getString(R.string.successful),
                                Toast.LENGTH_SHORT).show();
                        loadUrl(rebuildUrl(alipay_back_success_url));
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(context,
                                context.getString(R.string.fail),
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the user leaves the payment screen, so it runs on a new thread;
     * passing true lets the SDK show its loading view. The result map is posted to mHandler as
     * SDK_PAY_FLAG. context must be an Activity.
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bottom sheet offering navigation in the Baidu or Gaode map apps; each button is hidden when
     * its app is absent, so with neither installed only cancel remains. The Baidu button converts
     * the coordinates with bd_encrypt and starts a bdapp intent URI parsed by Intent.getIntent.
     * The Gaode button sends the raw latitude, longitude and unencoded des_name in an androidamap
     * URI limited to that app's package.
     */
    public void showMapChooseDialog(final Context context,
                                    final boolean hasBaiduMap, final boolean hasGaodeMap,
                                    final double des_lat, final double des_lon, final String des_name) {

        final AlertDialog mDialog = new AlertDialog.Builder(context)
                .setTitle("").setMessage("").create();

        final View view = LayoutInflater.from(context).inflate(
                R.layout.xlg_map_choose_dialog, null);
        Button baiduMap = (Button) view.findViewById(R.id.baidu);
        Button gaodeMap = (Button) view.findViewById(R.id.gaode);

        if (!hasBaiduMap) {
            baiduMap.setVisibility(View.GONE);
        }
        if (!hasGaodeMap) {
            gaodeMap.setVisibility(View.GONE);
        }

        baiduMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                double[] bd_encrypt = bd_encrypt(des_lat, des_lon);
                Intent intent = null;
                try {
                    intent = Intent.getIntent("intent://map/marker?location="
                            + bd_encrypt[0] + "," + bd_encrypt[1]
                            + "&title=我的位置&content=百度奎科大厦&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    context.startActivity(intent); // 启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        gaodeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            android.net.Uri.parse("androidamap://navi?sourceApplication=appname&poiname=" + des_name + "&lat=" + des_lat + "&lon=" + des_lon + "&dev=0&style=2"));
                    intent.setPackage("com.autonavi.minimap");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        Button cancle = (Button) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        mDialog.show();
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();

        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.xlg_image_choose_dialog_style);

        // 设置显示位置
        mDialog.setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        android.view.WindowManager.LayoutParams p = mDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = dm.widthPixels;

        mDialog.getWindow().setAttributes(p);

    }

    /**
     * Maps a latitude and longitude to the pair passed to the Baidu URI. It treats longitude as x
     * and latitude as y, moves to polar form with small sine and cosine perturbations, and adds
     * fixed offsets. result[0] is the latitude and result[1] the longitude. Example: input 0, 0
     * gives z = 0 and theta = 0.000003, so the result is 0.006, 0.0065.
     */
    private double[] bd_encrypt(double gg_lat, double gg_lon) {
        double xPi = 52.35987755982988; // 3000 * PI / 180
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double[] result = new double[2];
        result[0] = z * Math.sin(theta) + 0.006;
        result[1] = z * Math.cos(theta) + 0.0065;
        return result;
    }

    /**
     * Stops the current load and opens url exactly as given, without rebuildUrl; ignored when url
     * is empty or no WebView is bound yet.
     */
    @Override
    public void onRefreshListener(String url) {
        if (!TextUtils.isEmpty(url) && null != webView) {
            webView.stopLoading();
            webView.loadUrl(url);
        }

    }

    public OnWebRefreshListener getOnWebRefreshListener() {
        return this;
    }

    /**
     * 判断intent是否有目标应用
     *
     * @param intent URI
     */
    private boolean isInstall(Intent intent) {
        // Uses the application's package manager with MATCH_DEFAULT_ONLY, the same filter
        // startActivity applies to implicit intents, so no Activity context is needed.
        final PackageManager packageManager = MyApplication.getInstance()
                .getPackageManager();
        return packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * 发送APP URI，业务自己处理
     *
     * @param url 跳转APP的URI
     * @return 是否被处理
     */
    final boolean openApp(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("http://") || url.startsWith("https://")
                    || url.startsWith("ftp://")) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(scheme)) {
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                if (isInstall(i)) {
                    context.startActivity(i);
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
