/*
 * Shows the About page with the app's version and links, and runs a manual update check followed
 * by an optional APK download and install. A tap on the check row reads the build's version code
 * from manifest metadata, then a background thread posts it to an update service and parses the
 * JSON reply. Every result goes back through mHandler as a message, so dialogs and fields only
 * change on the main thread. If a newer version exists, a notice dialog offers the download, which
 * is done by the shared DownLoadManager when the service supplies one, or else by a plain HTTP
 * copy into external storage.
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.constant.StringConstants;
import com.galritra.download.DownLoadListener;
import com.galritra.download.DownLoadManager;
import com.galritra.download.DownLoadService;
import com.galritra.download.dbcontrol.bean.SQLDownLoadInfo;
import com.galritra.entity.AppUpgradeInfo;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.silkchain.Utils;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;
import com.galritra.widget.DownloadDialog;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class O2OAboutActivity extends SwipeBackActivity implements View.OnClickListener {

    private final static String TAG = "O2OAboutActivity";
    /**
     * Message codes handled by mHandler. The ERROR code (6) carries a text in obj and is used both
     * for update-check failures and for download failures.
     */
    private static final int SHOW_APP_UPGRADE_DIALOG = 1;
    private static final int HIDE_APP_UPGRADE_DIALOG_SUCCESS = 2;
    private static final int HIDE_APP_UPGRADE_DIALOG_FAILED = 3;
    private static final int HIDE_APP_UPGRADE_DIALOG_SET_FILE_SIZE = 4;
    private static final int HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING = 5;
    private static final int HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING_ERROR = 6;
    private static final int HIDE_APP_UPGRADE_DIALOG_SUCCESS_NOT_UPDATE = 7;
    private static final int HIDE_APP_UPGRADE_DIALOG_NWTWORK_FAILED = 8;

    private TextView mVersionText;
    /**
     * Filled only from a SUCCESS message: arg1 is the service's version number and arg2 is the
     * installed one. The title of the update dialog is built from latestVersion.
     */
    private int latestVersion = 0;
    private int currentVersion = 0;
    private String latestVersionMessage = "";
    /**
     * Written by the check thread before it posts its result, and read later on the main thread to
     * open, key and download the APK.
     */
    private String mDownloadUrl = "";
    /**
     * Built in checkVersion. The notice dialog, and with it any download, is only reached after a
     * check, so every download path finds this dialog already made.
     */
    private DownloadDialog progressDialog;
    /**
     * Obtained lazily from DownLoadService. It stays null if the service has not created one yet.
     */
    DownLoadManager manager;
    private AppUpgradeInfo mNewVersionInfo;
    private RelativeLayout checkLayout, agreementLayout;

    /**
     * Created with the activity on the main thread, so handleMessage runs there. This lets the
     * worker threads below update dialogs and fields safely by message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_APP_UPGRADE_DIALOG:
                    showProgressDialog(getString(R.string.app_version_check_out));
                    break;
                case HIDE_APP_UPGRADE_DIALOG_NWTWORK_FAILED: {
                    O2OAboutActivity.this.hideProgressDialog();
                    break;
                }
                case HIDE_APP_UPGRADE_DIALOG_SUCCESS: {
                    O2OAboutActivity.this.hideProgressDialog();
                    // obj holds the forced-update flag. The remark text travels in the data bundle
                    // because arg1 and arg2 are already taken by the two version numbers.
                    Boolean mustUpdate = (Boolean) msg.obj;
                    O2OAboutActivity.this.latestVersion = msg.arg1;
                    O2OAboutActivity.this.currentVersion = msg.arg2;
                    O2OAboutActivity.this.latestVersionMessage = msg.getData().getString("remark");
                    O2OAboutActivity.this.showUpdateNotice(mustUpdate);
                    break;
                }

                case HIDE_APP_UPGRADE_DIALOG_SUCCESS_NOT_UPDATE:
                    O2OAboutActivity.this.hideProgressDialog();
                    O2OAboutActivity.this.showToast(R.string.has_been_last_version);
                    break;

                case HIDE_APP_UPGRADE_DIALOG_FAILED:
                    O2OAboutActivity.this.hideProgressDialog();
                    break;
                // Sent once by downloadAPK before copying starts. arg1 is the content length,
                // which can be -1 if the server sends none.
                case HIDE_APP_UPGRADE_DIALOG_SET_FILE_SIZE:
                    O2OAboutActivity.this.progressDialog.setMax(msg.arg1);
                    O2OAboutActivity.this.progressDialog.setProgress(0);
                    break;
                // arg1 is the running byte total, not the size of one chunk.
                case HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING:
                    O2OAboutActivity.this.progressDialog.setProgress(msg.arg1);
                    break;
                // obj is the text to show, either an exception message or a localized string. It
                // may be null when an exception had no message.
                case HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING_ERROR:
                    O2OAboutActivity.this.hideProgressDialog();
                    O2OAboutActivity.this.progressDialog.hide();
                    O2OAboutActivity.this.showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_about_page);
        initComponent();
        setNavigationTitle(R.string.about_nav_title);
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Binds the views and click handlers. The version label prefers the "appversionname" metadata
     * entry and otherwise falls back to FeatureFunction. Any failure here, such as a missing
     * metadata bundle, is only shown as a toast.
     */
    private void initComponent() {
        mVersionText = (TextView) findViewById(R.id.version);
        findViewById(R.id.login_logo).setOnClickListener(this);
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.containsKey("appversionname")) {
                mVersionText.setText(appInfo.metaData.getString("appversionname") + "");
            } else {
                mVersionText.setText(FeatureFunction.getAppVersionName(this) + "");
            }
        } catch (Exception e) {
            showToast(e.toString());
        }

        checkLayout = (RelativeLayout) findViewById(R.id.check_layout);
        checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                checkVersion();
            }
        });


        agreementLayout = (RelativeLayout) findViewById(R.id.agreement_layout);
        agreementLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(O2OAboutActivity.this, ShowByGetUrlAndNameActivity.class);
                // Only the exact language code "zh" selects the Chinese terms page. Every other
                // language gets the English one.
                if(GalriTraCommon.getLanguage().equals("zh")){
                    intent.putExtra("url","https://www.terms-site.example/cn/terms/service.html");
                }else{
                    intent.putExtra("url","https://www.terms-site.example/en/terms/service.html");
                }

                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the logo is routed through this shared listener. The other rows have their own
        // anonymous listeners.
        switch (v.getId()) {
            case R.id.login_logo:
                startActivity(new Intent(O2OAboutActivity.this, AboutImgActivity.class));
        }
    }

    /**
     * Starts an update check only when the manifest carries an "appversion" integer. Without it
     * the method silently does nothing except create the progress dialog.
     */
    public void checkVersion() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.containsKey("appversion")) {//如需要检测更新
                // arg1 is set here, but the SHOW case reads only what.
                Message msg = new Message();
                msg.arg1 = appInfo.metaData.getInt("appversion");
                msg.what = SHOW_APP_UPGRADE_DIALOG;
                mHandler.sendMessage(msg);
                // This returns at once because the work runs on a new thread.
                checkAppUpgrade(appInfo.metaData.getInt("appversion"));
            }
        } catch (Exception e) {
            showToast(e.toString());
        }

        // Made after the thread starts but still safe for the handler. Its messages are queued on
        // this same main thread, so none can be handled until this method returns.
        progressDialog = new DownloadDialog(this, R.style.Dialog_Fullscreen);
        progressDialog.setCancelable(false);
    }

    /**
     * Queries the update service on a worker thread. Every outcome, including having no network,
     * ends in exactly one message to mHandler, and that message is also what hides the checking
     * dialog.
     */
    private void checkAppUpgrade(final int version) throws IOException {
        new Thread() {
            @Override
            public void run() {

                try {
                    ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeInfo = conManager.getActiveNetworkInfo();
                    InputStream in = null;
                    // A null active network means offline. In that case no request is sent and the
                    // "network can not use" text is posted as an error.
                    if (activeInfo != null) {
                        HttpPost request = new HttpPost("https://api.update-service.example/Service/GetLatestVersion");
                        HttpClient client = new DefaultHttpClient();

                        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                        NameValuePair lan = new BasicNameValuePair("lan", GalriTraCommon.getLanguage());
                        NameValuePair type = new BasicNameValuePair("type", "0");
                        pairList.add(lan);
                        pairList.add(type);
                        // The form body carries the UI language and a fixed type of "0", encoded
                        // as UTF-8.
                        request.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));
                        BufferedReader br = null;
                        try {
                            in = client.execute(request).getEntity().getContent();
                            br = new BufferedReader(new InputStreamReader(in));
                            StringBuffer sb = new StringBuffer();
                            String result = "";
                            // Lines are joined without separators. That is harmless for JSON,
                            // since newlines are only whitespace there.
                            while ((result = br.readLine()) != null) {
                                sb.append(result);
                            }
                            String json = sb.toString();
                            Log.e("result", json.toString());
                            JSONObject reader = new JSONObject(json);
                            // The version fields sit under a "data" object. A missing key or a
                            // non-integer value throws, and the catch below turns that into an
                            // error message.
                            reader = reader.getJSONObject("data");
                            int lVersion = reader.getInt("VersionNum");
                            int isMust = reader.getInt("IsMust");
                            Boolean mustUpdate = null;
                            // Only IsMust == 1 forces the update. Every other value, such as 0 or
                            // 2, counts as optional.
                            if (isMust == 1) { // 是否强制更新
                                mustUpdate = true;
                            } else {
                                mustUpdate = false;
                            }
                            mDownloadUrl = reader.getString("DownloadURL"); // 下载地址
                            String lVersionMessag = reader.getString("Remark"); // 简介
                            // The comparison is between integer version codes. For example, if the
                            // service returns 12 and the build's appversion is 10, the SUCCESS
                            // message carries arg1=12 and arg2=10. A returned value of 10 or 9
                            // gives NOT_UPDATE instead.
                            if (lVersion > version) {
                                Message msg = new Message();
                                msg.arg1 = lVersion;
                                msg.arg2 = version;
                                Bundle bd = new Bundle();
                                bd.putString("remark", lVersionMessag);
                                msg.setData(bd);
                                msg.obj = mustUpdate;
                                msg.what = HIDE_APP_UPGRADE_DIALOG_SUCCESS;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = HIDE_APP_UPGRADE_DIALOG_SUCCESS_NOT_UPDATE;
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // Request, parsing and JSON errors all end up here. Their message
                            // becomes the toast text.
                            String message = e.getMessage();
                            Message msg = new Message();
                            msg.obj = message;
                            msg.what = HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING_ERROR;
                            mHandler.sendMessage(msg);
                        } finally {
                            // The reader is closed before the raw stream it wraps. An IOException
                            // from close escapes to the outer catch, which posts a second error
                            // message.
                            if (br != null) {
                                br.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        }
                    } else {
                        Message msg = new Message();
                        msg.obj = getString(R.string.network_can_not_use);
                        msg.what = HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Catches failures outside the request itself, such as a missing connectivity
                    // service, so the checking dialog is still hidden.
                    String message = e.getMessage();
                    Message msg = new Message();
                    msg.obj = message;
                    msg.what = HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING_ERROR;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Shows the notice for a newer version. When mustUpdate is true, the dismiss choice becomes
     * "exit", which finishes this activity instead of just closing the dialog. The remark text and
     * download URL come from fields set by the SUCCESS message.
     */
    private void showUpdateNotice(final boolean mustUpdate) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        View.OnClickListener downloadListener = new View.OnClickListener() { // down url
            public void onClick(View v) {
                dialog.dismiss();
                downloadFileApk();
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() { // cancel
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        View.OnClickListener exitListener = new View.OnClickListener() { // exit
            public void onClick(View v) {
                dialog.dismiss();
                O2OAboutActivity.this.finish();

            }
        };
        View.OnClickListener updateNowListener = new View.OnClickListener() { // update now
            public void onClick(View v) {
                // On Wi-Fi the download starts at once. On any other network the user first has to
                // confirm in a second dialog.
                if (GalriTraCommon.isWifi(O2OAboutActivity.this)) {
                    dialog.dismiss();
                    downloadFileApk();
                } else {
                    dialog.dismiss();
                    final AlertDialog wifiDialog = new AlertDialog.Builder(O2OAboutActivity.this).create();
                    // Not cancelable, so the dialog closes only through one of its buttons.
                    wifiDialog.setCancelable(false);
                    wifiDialog.show();
                    View.OnClickListener exitListener = new View.OnClickListener() { // exit
                        public void onClick(View v) {
                            wifiDialog.dismiss();
                            // For a forced update, refusing to download over mobile data ends the
                            // whole process.
                            System.exit(0);
                            O2OAboutActivity.this.finish();
                        }
                    };
                    View.OnClickListener downloadAnywayListener = new View.OnClickListener() { // download anyway
                        public void onClick(View v) {
                            wifiDialog.dismiss();
                            downloadFileApk();
                        }
                    };
                    View.OnClickListener cancelListener = new View.OnClickListener() { // cancel
                        public void onClick(View v) {
                            wifiDialog.dismiss();
                        }
                    };
                    String title = getString(R.string.not_wifi);
                    // Both branches differ only in the dismiss button: exit for forced updates and
                    // plain cancel otherwise.
                    if (mustUpdate) {
                        AlertDialogUtil.setWirteAlertDialog(wifiDialog, title, null,
                                getString(R.string.not_wifi), downloadAnywayListener, exitListener, mustUpdate);
                    } else {
                        AlertDialogUtil.setWirteAlertDialog(wifiDialog, title, null,
                                getString(R.string.not_wifi), downloadAnywayListener, cancelListener, mustUpdate);
                    }
                }
            }
        };

        // Opens the download URL with ACTION_VIEW. This lets another app, such as a browser, fetch
        // the file instead of this screen.
        View.OnClickListener urlListener = new View.OnClickListener() { // url on click
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(mDownloadUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        };
        // The version number is formatted into the localized title. For example, with
        // latestVersion 12 the placeholder receives the string "12".
        String title = String.format(getString(R.string.app_version_update_remind), latestVersion + "");
        if (mustUpdate) {
            AlertDialogUtil.setWirteAlertDialog(dialog, title,
                    latestVersionMessage, mDownloadUrl, updateNowListener, exitListener, urlListener, mustUpdate);
        } else {
            AlertDialogUtil.setWirteAlertDialog(dialog, title,
                    latestVersionMessage, mDownloadUrl, updateNowListener, cancelListener, urlListener, mustUpdate);
        }
    }

    /**
     * Makes sure the download manager exists before downloading. The manager comes from
     * DownLoadService, so if the service has not created it yet, the service is started and the
     * lookup is tried again after a short delay.
     */
    private void downloadFileApk() { // 文件下载
        if (manager == null) {
            manager = DownLoadService.getDownLoadManager();
        }

        if (manager == null) {// 启动下载服务后稍后再取manager
            startService(new Intent(this, DownLoadService.class));
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    O2OAboutActivity.this.manager = DownLoadService.getDownLoadManager();
                    download();
                }
            };
            // The retry runs once, 50 ms later on the main thread. If the manager is still null
            // then, download() falls back to the direct HTTP download.
            handler.postDelayed(r, 50);
        } else {
            download();
        }
    }

    /**
     * Queues the APK as one task in the shared manager with resume support turned on, and tracks
     * it through a per-task listener. With no manager at all, it falls back to downloadAPK.
     */
    private void download() {
        if (manager == null) {// 无下载管理器时直接下载
            downloadAPK();
        } else {
            // The user and breakpoint settings must be applied before addTask, so the new task is
            // created under them.
            manager.changeUser("demo_user"); // 重要
            manager.setSupportBreakpoint(true); // 重要
            String title = String.format(getString(R.string.app_version_update_remind), latestVersion + "");
            progressDialog.setMessage(title);
            progressDialog.show();
            // 添加一个下载任务
            String taskKey = StringHelper.getMd5(mDownloadUrl);
            String fileName = "silkchain.apk";
            String savePath = StringConstants.APKDOWNPATH;
            // The file name and directory here must match the path passed to installApk in
            // onSuccess.
            manager.addTask(taskKey, mDownloadUrl, fileName, savePath);
            // 设置下载监听器
            manager.setSingleTaskListener(taskKey, new DownLoadListener() {
                @Override
                public void onProgress(SQLDownLoadInfo SQLDownLoadInfo, boolean isSetChanged) {
                    // Called on the manager's side, not through mHandler. The long sizes are
                    // narrowed to int for the dialog.
                    O2OAboutActivity.this.progressDialog.setProgress((int) SQLDownLoadInfo.getDownloadSize());
                    O2OAboutActivity.this.progressDialog.setMax((int) SQLDownLoadInfo.getFileSize());
                }

                @Override
                public void onStop(SQLDownLoadInfo SQLDownLoadInfo, boolean isSetChanged) {
                }

                @Override
                public void onSuccess(SQLDownLoadInfo SQLDownLoadInfo) {
                    // Installs from the same directory and file name that were passed to addTask,
                    // then closes this page.
                    Utils.installApk(O2OAboutActivity.this, StringConstants.APKDOWNPATH + "/silkchain.apk");
                    O2OAboutActivity.this.finish();
                }

                @Override
                public void onStart(SQLDownLoadInfo SQLDownLoadInfo) {
                    O2OAboutActivity.this.progressDialog.setMax((int) SQLDownLoadInfo.getFileSize());
                }

                @Override
                public void onError(String err, SQLDownLoadInfo SQLDownLoadInfo) {
                    Message msg = new Message();
                    msg.what = HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING_ERROR;
                    msg.obj = err;
                    // For this one exact error text, the task record is also deleted, so a later
                    // attempt does not reuse it. Every error is still shown as a toast.
                    if ("转移文件失败".equals(err)) {
                        manager.deleteTask(SQLDownLoadInfo.getTaskID());
                    }
                    O2OAboutActivity.this.mHandler.sendMessage(msg);
                }
            });
            // 开始下载
            manager.startTask(taskKey);
        }
    }

    /**
     * Fallback download without the manager. It streams the URL into GalriTraChatFile/GalriTra.apk
     * on external storage, reports size and progress by message, and then opens the system package
     * installer for that file.
     */
    private void downloadAPK() {
        String title = getString(R.string.app_version_update_remind);
        // Substitutes the version into the literal "%1" in the localized text, unlike the
        // String.format used elsewhere.
        title = title.replaceAll("%1", latestVersion + "");
        progressDialog.setMessage(title);
        progressDialog.show();
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                OutputStream output = null;
                InputStream input = null;
                try {
                    URL url = null;
                    url = new URL(mDownloadUrl);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.connect();
                    input = conn.getInputStream();
                    // mkdir creates only the last directory level, so the external storage root
                    // must already exist.
                    String p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GalritraChatFile";
                    File dir = new File(p);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File temp = new File(p, "GalriTra.apk");
                    // An older APK is removed first, so the new copy is never appended to or mixed
                    // with a stale file.
                    if (temp.exists()) {
                        temp.delete();
                    }
                    Message msg = new Message();
                    // The length is reported before writing starts, so the dialog's maximum is set
                    // before any progress arrives.
                    msg.arg1 = conn.getContentLength();
                    msg.what = HIDE_APP_UPGRADE_DIALOG_SET_FILE_SIZE;
                    mHandler.sendMessage(msg);
                    output = new FileOutputStream(temp);
                    int count = -1;
                    //创建一个大小为4096的字节数组
                    byte b[] = new byte[4096];
                    int cp = 0;
                    // One message is sent per read. For example, three full 4096-byte reads report
                    // 4096, 8192 and 12288.
                    while ((count = input.read(b)) != -1) {
                        //将读取的内容写入文件
                        output.write(b, 0, count);
                        cp += count;
                        msg = new Message();
                        msg.what = HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING;
                        msg.arg1 = cp;
                        mHandler.sendMessage(msg);
                    }
                    Intent it = new Intent();
                    //设置标志 以新任务方式开启安装界面
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setAction(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.fromFile(temp), "application/vnd.android.package-archive");
                    startActivity(it);
                    O2OAboutActivity.this.finish();
                } catch (Exception e) {
                    String message = e.getMessage();
                    Message msg = new Message();
                    msg.what = HIDE_APP_UPGRADE_DIALOG_SET_FILE_DOWNLOADING_ERROR;
                    // Exact class checks turn two exception types into localized texts: a missing
                    // file or an early end of stream. Any other exception, including subclasses of
                    // these two, shows its raw message.
                    if (FileNotFoundException.class == e.getClass()) {
                        msg.obj = O2OAboutActivity.this.getString(R.string.install_data_not_exist);
                    } else if (EOFException.class == e.getClass()) {
                        msg.obj = O2OAboutActivity.this.getString(R.string.connect_server_error_wait);
                    } else {
                        msg.obj = message;
                    }
                    mHandler.sendMessage(msg);
                } finally {
                    // Errors while closing are ignored, so a failing close cannot hide the result
                    // message that was already sent.
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }
}
