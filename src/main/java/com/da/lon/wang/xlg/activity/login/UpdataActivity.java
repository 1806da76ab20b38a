/*
 * Update dialog: shows the new version name and notes from an UpdateBean passed in the intent,
 * downloads the APK and launches the system installer. onCreate may delete cached files, decides
 * whether the cancel button may appear, and checks for an already downloaded APK of the expected
 * package and version to choose the sure button's label. That label then acts as the state:
 * onClick dispatches on it, and the download callbacks change it to install or redownload. The
 * dialog ignores outside touches and the back key. The only way on without updating is cancel,
 * which goes through a login check and then, via the handler, to GuideActivity or MainActivity.
 */
package com.da.lon.wang.xlg.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.BaseActivity;
import com.da.lon.wang.xlg.bean.AutoLoginBean;
import com.da.lon.wang.xlg.bean.UpdateBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.FileTool;
import com.galritra.selection.util.StringTool;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdataActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, size;
    private TextView des;
    private Button cancle, sure;
    private ProgressBar pb;
    /**
     * Passed as the third argument to FinalHttp.download. It starts false and is set false again
     * when progress reaches 100.
     */
    boolean flag = false;
    private String url = "";
    /**
     * Last download percentage, from 0 to 100, shown in size and pb.
     */
    private int barsize = 0;
    private String desContent = "";
    private String versionName = "";
    private String appName;
    private UpdateBean updateBean;
    /**
     * Server version code as text. It is compared as a number against the installed code, and as a
     * string against a downloaded APK's code.
     */
    private String versionCode = "0";
    private String isForced;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                gotoHome();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlg_updata);
        // Touches outside the window do not close it. With back also consumed in onKeyDown, the
        // user must pick a button.
        setFinishOnTouchOutside(false);
        initView();
        // Any exception in this block, including a missing bean, a non-numeric version code or a
        // failed canonical-path lookup, is only printed. It skips the rest of the setup, leaving
        // labels and button visibility as the layout defines them.
        try {
            updateBean = getIntent().getParcelableExtra("bean");
            // 清除文件
            if (!TextUtils.isEmpty(updateBean.getIsClean())) {
                String rootPath = FileTool.getExtPath() + "/xlg";
                File rootFile;
                // "xlgAllFile" deletes the whole xlg directory. Any other value is appended to
                // rootPath with no separator added, so "/cache" gives ".../xlg/cache".
                if (updateBean.getIsClean().equals("xlgAllFile")) {
                    rootFile = new File(rootPath);
                    FileTool.deleteDir(rootFile);
                } else {
                    rootFile = new File(rootPath + updateBean.getIsClean());
                    // Deletes only when the target's canonical path begins with the root's
                    // canonical path.
                    if (isUnderRoot(new File(rootPath), rootFile)) {
                        FileTool.deleteDir(rootFile);
                    }
                }
            }

            url = updateBean.getUrl();
            desContent = updateBean.getExplain();
            versionName = updateBean.getVersionName();
            // The APK name is fixed, so every download, check and install uses the same file under
            // "/xlg".
            appName = "/" + "Pasti Laku" + ".apk";
            versionCode = updateBean.getVersionCode();
            isForced = updateBean.getIsForced();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int installedVersionCode = packageInfo.versionCode;
            // A forced update hides cancel regardless of the gap; for example, isForced "1" with
            // versionCode "15" hides it even when 14 is installed.
            if (!StringTool.isEmpty(versionCode) && !StringTool.isEmpty(isForced) && isForced.equals("1")) {
                cancle.setVisibility(View.GONE);
            } else if ((Integer.parseInt(versionCode) - installedVersionCode) > 2) {
                cancle.setVisibility(View.GONE);
            } else {
                cancle.setVisibility(View.VISIBLE);
            }
            title.setText(getString(R.string.appNewCodeVersion) + " : " + versionName);
            if (!TextUtils.isEmpty(desContent)) {
                // The notes follow the heading inside paragraph tags and are rendered with
                // Html.fromHtml. LinkMovementMethod makes any links in them tappable.
                StringBuilder htmlStr = new StringBuilder();
                htmlStr.append(getString(R.string.appNewCodeContent) + ":");
                htmlStr.append("<p>");
                htmlStr.append("<p>");
                htmlStr.append(desContent);
                htmlStr.append("</p>");
                htmlStr.append("</p>");
                des.setText(Html.fromHtml(htmlStr.toString()));
                des.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // An APK already on disk with the right package and version skips the download and
            // offers install straight away.
            if (isFileDownLoad()) {
                sure.setText(getString(R.string.appNewCodeInstall));
                size.setText(getString(R.string.appNewCode_andinstallnow));
                size.setGravity(Gravity.CENTER);
            } else {
                sure.setText(getString(R.string.appNewCodeUp));
                size.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isUnderRoot(File root, File target) throws IOException {
        // getCanonicalPath resolves ".." segments and symbolic links before the prefix comparison.
        // It can throw IOException, which the catch in onCreate handles.
        String rootCanonical = root.getCanonicalPath();
        String targetCanonical = target.getCanonicalPath();
        return targetCanonical.startsWith(rootCanonical);
    }

    private void initView() {
        title = findViewById(R.id.title);
        pb = findViewById(R.id.show_schedule);
        size = findViewById(R.id.size);
        cancle = findViewById(R.id.cancle);
        sure = findViewById(R.id.sure);
        cancle.setOnClickListener(this);
        sure.setOnClickListener(this);
        des = findViewById(R.id.des);
    }

    public void downLoadThing() {
        try {
            pb.setVisibility(View.VISIBLE);
            // Removes any leftover APK at the FileTool location before downloading; getSDPath then
            // clears its own target under external storage.
            String filepath = FileTool.getExtPath() + "/xlg" + appName;
            File pfile = new File(filepath);
            if (pfile.exists()) {
                FileTool.deleteDir(pfile);
            }
            final String path = getSDPath();
            FinalHttp fh = new FinalHttp();
            fh.download(url, path, flag, new AjaxCallBack<File>() {

                @Override
                public void onLoading(long count, long current) {
                    // Computed in long arithmetic before the cast. For example, count 20000000 and
                    // current 5000000 give 500000000 / 20000000 = 25.
                    barsize = (int) (current * 100 / count);
                    size.setText(getString(R.string.appNewCodeProgress) + barsize + "%");
                    pb.setProgress(barsize);
                    if (barsize == 100) {
                        flag = false;
                    }
                }

                @Override
                public void onSuccess(File t) {
                    // Re-enables both buttons that onClick disabled, and relabels sure so the next
                    // tap installs.
                    sure.setEnabled(true);
                    cancle.setEnabled(true);
                    size.setText(getString(R.string.appNewCodeDone));
                    sure.setText(getString(R.string.appNewCodeInstall));
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    sure.setEnabled(true);
                    cancle.setEnabled(true);
                    // The redownload label makes the next sure tap call downLoadThing again; the
                    // partial file at path is also removed.
                    size.setText(getString(R.string.appNewCode_downloadfail));
                    sure.setText(getString(R.string.appNewCode_redownload));
                    File downloadedFile = new File(path);
                    if (downloadedFile.exists()) {
                        downloadedFile.delete();
                    }
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSDPath() {
        // app更新的sd路径
        String sdcarddir = Environment.getExternalStorageDirectory() + "/xlg" + appName;
        try {
            File file = new File(sdcarddir);
            // Creates missing parent directories. When they already exist, an old file at the
            // target is deleted, so the download starts on an empty path.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            else {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdcarddir;
    }

    private boolean isFileDownLoad() {
        String filepath = FileTool.getExtPath() + "/xlg" + appName;
        File pfile = new File(filepath);
        if (pfile.exists()) {
            PackageManager pm = getPackageManager();
            // Reads the archive's package info without installing it; null means the file is not a
            // readable APK.
            PackageInfo info = pm.getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String apkPackageName = info.packageName;
                String packageName = "com.galritra.paloma";
                // Only an APK of the expected fixed package counts as downloaded.
                if (packageName.equals(apkPackageName)) {
                    int localCode = info.versionCode;
                    String localCodeStr = localCode + "";
                    // Compared as strings: an archive versionCode of 15 becomes "15" and must
                    // equal updateBean's "15" exactly, so "015" would not match.
                    if (localCodeStr.equals(updateBean.getVersionCode())) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // When nothing has been downloaded yet, the parent directory is created ahead of the
            // download.
            if (!pfile.getParentFile().exists()) {
                pfile.getParentFile().mkdirs();
            }
            return false;
        }
    }

    private void installFile() {
        String filePath = "/xlg" + appName;
        // The same location that getSDPath downloads to.
        String absolutePath = Environment.getExternalStorageDirectory() + filePath;
        // 安装给定路径的Apk文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(absolutePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {  //7.0以上调用FileProvider来安装
            // 判断版本大于等于Android 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 没有安装未知来源应用的权限时先去申请
                if (!getPackageManager().canRequestPackageInstalls()) {
                    // Returns without installing. onActivityResult calls installFile again when
                    // the settings screen reports RESULT_OK for request 10086.
                    startInstallPermissionSettingActivity();
                    return;
                }
            }
            //authority 需与清单中注册的 FileProvider 一致
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            // Below Android 7.0 the installer receives the plain file URI directly.
            intent.setDataAndType(Uri.fromFile(new File(absolutePath)), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    //激活android8.0的手机安装权限
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        // Opens the unknown-app-install setting for this package only.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    //8.0权限打开回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 10086 matches the request started in startInstallPermissionSettingActivity.
            if (requestCode == 10086) {
                installFile();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                // The navigation that checkUserName triggers is either posted with a delay or
                // waits for a network reply, so clearActivityList here always runs first.
                checkUserName();
                MyApplication.clearActivityList();
                break;
            case R.id.sure:
                // The button's current text selects the action, so these strings must match the
                // labels set in onCreate and in the download callbacks.
                if (sure.getText().toString().equals(this.getString(R.string.appNewCodeUp))) {
                    downLoadThing();
                    sure.setEnabled(false);
                } else if (sure.getText().toString().equals(this.getString(R.string.appNewCodeInstall))) {
                    installFile();
                } else if (sure.getText().toString().equals(this.getString(R.string.appNewCode_redownload))) {
                    downLoadThing();
                    sure.setEnabled(false);
                }
                // Cancel stays disabled after any sure tap; only the download callbacks enable it
                // again.
                cancle.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void checkUserName() {
        // getLoginState comes from the base activity. When it is true, navigation is posted after
        // 1000 ms without any login call.
        if (getLoginState()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            autoLogin();
        }
    }

    private void autoLogin() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().autoLogin())
                .subscribe(new BaseObserver<AutoLoginBean.AutoLoginResult>(this) {
                    @Override
                    public void onHandleSuccess(AutoLoginBean.AutoLoginResult autoLoginBean) {
                        // Always stores user_key, and stores the store id and name only when a
                        // store id is present; then it navigates the same way as the logged-in
                        // path.
                        PreferenceUtils.getInstance().SetSettingString("user_key", autoLoginBean.user_key);
                        if (autoLoginBean.getStore_id() != null) {
                            PreferenceUtils.getInstance().SetSettingString("store_id", autoLoginBean.getStore_id());
                            PreferenceUtils.getInstance().SetSettingString("store_name", autoLoginBean.getStore_name());
                        }
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }

                    @Override
                    public void onHandleError(ApiException apiException) {
                        super.onHandleError(apiException);
                        // On failure the stored login keys are cleared and no navigation message
                        // is posted, so the dialog stays open.
                        PreferenceUtils.getInstance().SetSettingString("user_key", "");
                        PreferenceUtils.getInstance().SetSettingString("user_id", "");
                        PreferenceUtils.getInstance().SetSettingString("store_id", "");
                        PreferenceUtils.getInstance().SetSettingString("store_name", "");
                    }
                });
    }

    private void gotoHome() {
        // Defaults to false, so the first run shows GuideActivity once and sets the flag; later
        // runs go to MainActivity. finish closes this dialog in both cases.
        boolean isFirst = PreferenceUtils.getInstance().getSettingBool("is_first", false);
        if (!isFirst) {
            startActivity(new Intent(this, GuideActivity.class));
            PreferenceUtils.getInstance().SetSettingBoolean("is_first", true);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, which consumes it. Other keys return false without reaching
        // super, so they are reported as unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK;// 防止点击返回。
    }
}
