/*
 * Routes the WebView's navigations for WebViewUtil, turning marker words in a link into native
 * screens, pickers, sharing, map navigation or payment instead of a page load. Each marker is a
 * case-insensitive substring test, checked in a fixed order, so the first matching branch wins.
 * Before opening a picker it clears the app's held images, sets HomeActivity.uploadType and
 * uploadMaxNum, and stores parsed query values in WebViewUtil's static fields. Links it does not
 * consume are saved as WebViewUtil.url and take the default path. Page start, error and finish are
 * forwarded to WebViewUtil's OnLoading listener.
 */
package com.da.lon.wang.xlg.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.HomeActivity;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.da.lon.wang.xlg.activity.WebViewActivity;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.bean.CommentOrderInfo;
import com.da.lon.wang.xlg.bean.PictureOrderInfo;
import com.da.lon.wang.xlg.bean.ReplayInfo;
import com.da.lon.wang.xlg.bean.TopicInfo;
import com.da.lon.wang.xlg.imgupload.ChooseImageAvtivity;
import com.galritra.selection.util.JumpPermissionManager;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.widget.ShareView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zxing.android.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads and writes its WebViewUtil's package-private fields directly; WebViewUtil.setWebView
 * creates one for each bound WebView.
 */
class WebViewUtilClient extends WebViewClient {
    final WebViewUtil webViewUtil;

    WebViewUtilClient(WebViewUtil webViewUtil) {
        super();
        this.webViewUtil = webViewUtil;
    }

    /**
     * Any certificate error cancels the load, so pages with an invalid certificate never display.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Returns true for links handled natively, so the WebView stays on the current page. Branches
     * that do not return fall through to the end, where the link is saved and the default decision
     * applies. Several branches cast context to Activity, so it must be one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With routing off, every link takes the default path and WebViewUtil.url is left
        // unchanged.
        if (!webViewUtil.isJump) {
            return super.shouldOverrideUrlLoading(view, webViewUtil.rebuildUrl(url));
        }
        // Hides the host's title bar but does not consume the link, so the page still loads.
        if (StringTool.isContains(url, "/sdk/notify/")) {
            if (webViewUtil.hintTitleLayoutListener != null) {
                webViewUtil.hintTitleLayoutListener.onHint(View.GONE);//隐藏标题
            }
        } else if (url.toUpperCase(Locale.CHINA).contains("okamiao".toUpperCase(Locale.CHINA))) {
            // Upper-casing both sides with one locale makes every marker test ignore case, so
            // OKAMIAO and okamiao both match. This branch opens CaptureActivity with request code
            // 200.
            Intent intent = new Intent(webViewUtil.context, CaptureActivity.class);
            ((Activity) webViewUtil.context).startActivityForResult(intent, 200);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains("all-product".toUpperCase(Locale.CHINA))) {
            Intent intent = new Intent(webViewUtil.context, ResultSearchActivity.class);

            // With sattr present, the cid value ends at the next &, so ...?cid=12&sattr=3 gives
            // 12. Without sattr, everything after cid= is taken, so ...?cid=12 gives 12.
            if (url.indexOf("sattr=") != -1) {
                int cidStart = url.indexOf("cid=") + 4;
                int cidEnd = url.indexOf("&", cidStart);
                intent.putExtra("cid", cidEnd == -1 ? url.substring(cidStart) : url.substring(cidStart, cidEnd));
            } else {
                intent.putExtra("cid", url.substring(url.indexOf("cid=") + 4));
            }
            webViewUtil.context.startActivity(intent);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains("type=active".toUpperCase(Locale.CHINA))) {
            Intent intent = new Intent(webViewUtil.context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 2);
            bundle.putString("url", url);

            intent.putExtras(bundle);
            webViewUtil.context.startActivity(intent);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains("Index-index".toUpperCase(Locale.CHINA))) {
            Intent intent = new Intent(webViewUtil.context, HomeActivity.class);
            webViewUtil.context.startActivity(intent);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains("Public-Login".toUpperCase(Locale.CHINA))) {
            // Opens the login screen with isGotoHome and request code 100, then finishes the
            // current activity, closing the WebView screen behind it.
            Intent intent = new Intent(webViewUtil.context, ChooseLoginActivity.class);
            intent.putExtra("isGotoHome", true);
            ((Activity) webViewUtil.context).startActivityForResult(intent, 100);
            ((Activity) webViewUtil.context).finish();

            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains("Party-appinsert".toUpperCase(Locale.CHINA))) {//回复帖子
            // Each reply request replaces the shared ReplayInfo with comment_name, topic_id and
            // member_id from the query, and clears previously held images. The picker then opens
            // with a limit of 8.
            if (WebViewUtil.replayInfo != null) {
                WebViewUtil.replayInfo = null;
            }
            try {
                WebViewUtil.replayInfo = new ReplayInfo();

                String query = url.substring(url.indexOf("?") + 1);
                WebViewUtil.replayInfo.setComment_name(XLGDataUtils.getUrlParam(query, "comment_name"));
                WebViewUtil.replayInfo.setTopic_id(XLGDataUtils.getUrlParam(query, "topic_id"));
                WebViewUtil.replayInfo.setMember_id(XLGDataUtils.getUrlParam(query, "member_id"));

                MyApplication.getInstance()
                        .deleteAllImageInfos();
                HomeActivity.uploadType = "replay";
                HomeActivity.uploadMaxNum = 8;
                WebViewUtil.showImageChooseDialog(webViewUtil.context);

            } catch (Exception e) {
                Toast.makeText(webViewUtil.context, webViewUtil.context.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (url.toUpperCase(Locale.CHINA).contains("Party-addTopic".toUpperCase(Locale.CHINA))) {//发表新帖
            if (WebViewUtil.topicInfo != null) {
                WebViewUtil.topicInfo = null;
            }
            try {
                WebViewUtil.topicInfo = new TopicInfo();

                // party_id= is 9 characters long, so substring(9) keeps everything after it,
                // including any later parameters. A link without party_id makes indexOf return -1,
                // substring throws, and the error toast shows.
                String partyIdPart = url.substring(url.indexOf("party_id="));
                WebViewUtil.topicInfo.setParty_id(partyIdPart.substring(9));
                MyApplication.getInstance()
                        .deleteAllImageInfos();
                HomeActivity.uploadType = "topic";
                HomeActivity.uploadMaxNum = 8;

                Intent intent = new Intent(webViewUtil.context, ChooseImageAvtivity.class);
                webViewUtil.context.startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(webViewUtil.context, webViewUtil.context.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains("Member-Logout".toUpperCase(Locale.CHINA))) {
            // Clearing both saved values makes rebuildUrl stop adding id and user_key. The link is
            // not consumed, so after HomeActivity starts the WebView still loads the logout URL.
            PreferenceUtils.getInstance().SetSettingString("user_key", "");
            PreferenceUtils.getInstance().SetSettingString("user_id", "");
            Intent intent = new Intent(webViewUtil.context, HomeActivity.class);
            ((Activity) webViewUtil.context).startActivity(intent);

        } else if (url.toUpperCase(Locale.CHINA).contains(
                "Agent-fenxiang".toUpperCase(Locale.CHINA))) {//分享
            try {

                String pramsString = url.substring(url.indexOf("?") + 1);
                String pro_name = XLGDataUtils.getUrlParam(pramsString, "pro_name");
                String uri = XLGDataUtils.getUrlParam(pramsString, "uri");
                ShareView shareView = new ShareView((Activity) webViewUtil.context);
                // Both values are URL-decoded before the share view shows them; bad encoding lands
                // in the catch and shows the error toast.
                shareView.show(URLDecoder.decode(pro_name, "UTF-8"), null, URLDecoder.decode(uri, "UTF-8"), null);

            } catch (Exception e) {
                Toast.makeText(webViewUtil.context, webViewUtil.context.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (url.toUpperCase(Locale.CHINA).contains(
                "Music-addscenc".toUpperCase(Locale.CHINA))) {//音乐
            Intent intent = new Intent(webViewUtil.context, ChooseImageAvtivity.class);
            MyApplication.getInstance().deleteAllImageInfos();
            HomeActivity.uploadType = "music";
            HomeActivity.uploadMaxNum = 8;
            webViewUtil.context.startActivity(intent);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "Mages-Kf".toUpperCase(Locale.CHINA))) {// 在线客服链接
            // Consumed with no action, so this link never loads in this WebView.
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "member-headupload".toUpperCase(Locale.CHINA))) {//头像
            MyApplication.getInstance().deleteAllImageInfos();
            HomeActivity.uploadType = "modify_photo";
            HomeActivity.uploadMaxNum = 1;
            WebViewUtil.showImageChooseDialog(webViewUtil.context);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "Member-orderdelivery".toUpperCase(Locale.CHINA))) {//订单图片
            MyApplication.getInstance().deleteAllImageInfos();
            HomeActivity.uploadType = "order_picture";
            HomeActivity.uploadMaxNum = 1;
            if (WebViewUtil.pictureOrderInfo != null) {
                WebViewUtil.pictureOrderInfo = null;
            }
            try {

                WebViewUtil.pictureOrderInfo = new PictureOrderInfo();

                String query = url.substring(url.indexOf("?") + 1);
                WebViewUtil.pictureOrderInfo.setOrdersid(XLGDataUtils.getUrlParam(query, "ordersid"));
                WebViewUtil.pictureOrderInfo.setLimitcount(XLGDataUtils.getUrlParam(query, "limitcount"));

                Activity activity = (Activity) webViewUtil.context;
                // The order-picture picker opens only after camera permission is granted. If
                // permission is refused nothing shows, and the link is still consumed.
                new RxPermissions(activity).request(JumpPermissionManager.CAMERA_PERMISSION).subscribe(aBoolean -> {
                    if (aBoolean) {
                        WebViewUtil.showImageChooseDialog1(webViewUtil.context);
                    }
                });

            } catch (Exception e) {
                Toast.makeText(webViewUtil.context, webViewUtil.context.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (url.toUpperCase(Locale.CHINA).contains(
                "member-appevalu".toUpperCase(Locale.CHINA))) {// 评论订单
            MyApplication.getInstance().deleteAllImageInfos();
            HomeActivity.uploadType = "comment_order";
            HomeActivity.uploadMaxNum = 8;
            if (WebViewUtil.commentOrderInfo != null) {
                WebViewUtil.commentOrderInfo = null;
            }

            try {
                WebViewUtil.commentOrderInfo = new CommentOrderInfo();

                String query = url.substring(url.indexOf("?") + 1);
                WebViewUtil.commentOrderInfo.setOid(XLGDataUtils.getUrlParam(query, "oid"));
                WebViewUtil.commentOrderInfo.setPid(XLGDataUtils.getUrlParam(query, "pid"));

                WebViewUtil.showImageChooseDialog(webViewUtil.context);

            } catch (Exception e) {
                Toast.makeText(webViewUtil.context, webViewUtil.context.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "member-mytuikuan".toUpperCase(Locale.CHINA))) {//售后凭证
            MyApplication.getInstance().deleteAllImageInfos();
            HomeActivity.uploadType = "sell_order";
            HomeActivity.uploadMaxNum = 3;
            WebViewUtil.showImageChooseDialog(webViewUtil.context);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "Member-Aftersales".toUpperCase(Locale.CHINA))) {//退款消息
            // Only records the URL on the application object; the link is not consumed and loads
            // normally.
            MyApplication.getInstance().setTuikuan_message_url(url);
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "member-myfankui".toUpperCase(Locale.CHINA))) {//我的反馈
            MyApplication.getInstance().deleteAllImageInfos();
            HomeActivity.uploadType = "suggest_message";
            HomeActivity.uploadMaxNum = 8;
            // Sets the application-wide flag that makes showImageChooseDialog return album results
            // with request code 2001.
            MyApplication.setMyoption(true);
            WebViewUtil.showImageChooseDialog(webViewUtil.context);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "member-index".toUpperCase(Locale.CHINA))) {
            ((Activity) webViewUtil.context).finish();
            // The hosting activity is already finishing at this point. If the decoded URL carries
            // message=, the code returns to HomeActivity when the user came from the SKU-list
            // capture flow, refreshes user info, and toasts everything after message= (8
            // characters); for example, ...&message=ok shows ok.
            try {
                String str = "";
                str = URLDecoder.decode(url, "UTF-8");
                if (str.contains("message=")) {
                    if (MyApplication.getIs_skulist_enter_capture() == 1) {
                        Intent intent = new Intent(webViewUtil.context, HomeActivity.class);
                        webViewUtil.context.startActivity(intent);
                        MyApplication.getInstance().getSkulist_activity().finish();
                    }
                    Utils.updateUserInfo(webViewUtil.context);

                    String msg = str.substring(
                            str.indexOf("message=") + 8, str.length());

                    ToastUtils.showShort(webViewUtil.context, msg);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "act=Ok_comupload".toUpperCase(Locale.CHINA))) {//客户端
            MyApplication.getInstance().deleteAllImageInfos();
            if (!TextUtils.isEmpty(WebViewUtil.customer_javascriptfunction)) {
                WebViewUtil.customer_javascriptfunction = "";
            }

            try {
                String query = url.substring(url.indexOf("?") + 1);
                //获取上级页面的回调函数名字
                WebViewUtil.customer_javascriptfunction = XLGDataUtils.getUrlParam(query,
                        "javascriptfunction");

                HomeActivity.uploadType = "customer_upload";
                // limitcount sets the picker limit. A missing or non-numeric value throws and
                // shows the error toast, while the callback name and upload type stay as already
                // set.
                HomeActivity.uploadMaxNum = Integer.parseInt(XLGDataUtils.getUrlParam(query, "limitcount"));
                WebViewUtil.showImageChooseDialog(webViewUtil.context);

            } catch (Exception e) {
                Toast.makeText(webViewUtil.context, webViewUtil.context.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (url.toUpperCase(Locale.CHINA).contains(
                "needCoordinates=1".toUpperCase(Locale.CHINA))) {//位置信息
            // Consumed and passed to onGetLocation. This check ignores case, unlike the one in
            // WebViewUtil.loadUrl.
            webViewUtil.onLoading.onGetLocation(url);
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "needNavigation=1".toUpperCase(Locale.CHINA))) {
            // The coordinates shown come from the latitude and longitude stored on the application
            // object, not from the URL.
            boolean hasBaiduMap = XLGDataUtils.isInstallApp(webViewUtil.context, "com.baidu.BaiduMap");
            boolean hasGaodeMap = XLGDataUtils.isInstallApp(webViewUtil.context, "com.autonavi.minimap");
            webViewUtil.aXlgApplication = (MyApplication) webViewUtil.context.getApplicationContext();
            webViewUtil.showMapChooseDialog(webViewUtil.context, hasBaiduMap, hasGaodeMap,
                    webViewUtil.aXlgApplication.latitude, webViewUtil.aXlgApplication.longitude, "目的地");
            return true;
        } else if (url.toUpperCase(Locale.CHINA).contains(
                "cartnew-payment".toUpperCase(Locale.CHINA))) {//填写订单结算
            // Clears the four stored payment return URLs so no values are left over from an
            // earlier checkout.
            if (!TextUtils.isEmpty(WebViewUtil.wx_back_success_url)) {
                WebViewUtil.wx_back_success_url = "";
            }
            if (!TextUtils.isEmpty(WebViewUtil.wx_back_failed_url)) {
                WebViewUtil.wx_back_failed_url = "";
            }
            if (!TextUtils.isEmpty(WebViewUtil.alipay_back_success_url)) {
                WebViewUtil.alipay_back_success_url = "";
            }
            if (!TextUtils.isEmpty(WebViewUtil.alipay_back_failed_url)) {
                WebViewUtil.alipay_back_failed_url = "";
            }
            try {
                // The query is URL-decoded before msn and paycode are read. Only weixin and
                // alipaywap start a native payment; any other or missing paycode falls through and
                // the page loads.
                String query = URLDecoder.decode(url.substring(url.indexOf("?") + 1), "utf-8"); //解码参数部分
                String msn = XLGDataUtils.getUrlParam(query, "msn");
                String paycode = XLGDataUtils.getUrlParam(query, "paycode");

                if (!TextUtils.isEmpty(msn) && !TextUtils.isEmpty(paycode)) {
                    //支付
                    if (paycode.equals("weixin")) {//微信支付
                        webViewUtil.gotoWeixinPay(msn);
                        return true;
                    } else if (paycode.equals("alipaywap")) {//支付宝
                        webViewUtil.gotoAliPay(msn);
                        return true;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(webViewUtil.context, webViewUtil.context.getString(R.string.error_msg),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                // The http prefix check also covers https. A non-web scheme is consumed only when
                // openApp launches an app; a false result lets the WebView try the link itself.
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    return webViewUtil.openApp(url);
                }
            }
        }
        // Saving the link here lets loadUrl() and webViewReload return to it.
        webViewUtil.url = url;
        return super.shouldOverrideUrlLoading(view,
                webViewUtil.rebuildUrl(url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Login pages are not recorded, so later reloads return to the last non-login page.
        // onLoading is called without a null check.
        if (!StringTool.isContains(url, "Public-Login")) {
            webViewUtil.url = url;
        }
        webViewUtil.onLoading.onStart(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Stops the failed load and reports it through onError; the error code and failing URL are
        // not passed on.
        view.stopLoading();
        webViewUtil.onLoading.onError();

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Turns network image loading back on for this WebView once the page has finished.
        view.getSettings().setBlockNetworkImage(false);
        Calendar cal = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, so the cutoff becomes 9 o'clock in the current AM or
        // PM half of today, keeping the current minutes and seconds. Cache files modified before
        // that are deleted.
        cal.set(Calendar.HOUR, 9);
        long time = cal.getTimeInMillis();
        int cacheSize = webViewUtil.clearCacheFolder(webViewUtil.context.getCacheDir(), time);
        // Runs a jQuery-style $ call that hides .new-header and removes the top margin of .o-cter;
        // it has an effect only when the page defines $.
        view.loadUrl("javascript:$(\".new-header\").hide();$(\".o-cter\").css('margin-top','0')");// 隐藏网页头部
        webViewUtil.onLoading.onComplete(url);
    }
}
