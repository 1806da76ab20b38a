/*
 * Sends page titles to an optional TextView and runs the page's file picker. onShowFileChooser
 * keeps the page's callback and then either asks for storage permission or opens an image picker.
 * The host activity must forward its onActivityResult and onRequestPermissionsResult here, because
 * they are plain methods and not framework overrides. Each callback gets exactly one answer,
 * either one Uri or null for a cancel or a denial, and the field is cleared afterwards. When
 * progress reaches 100 it also tells an optional loading listener.
 */
package com.galritra.selection.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the page title in the top bar, and lets a page's file input pick a picture (asking for
 * storage access first when it is missing).
 */
public class MyWebChromeClient extends WebChromeClient {
    /**
     * These codes pick out this class's results among the ones the host forwards, so they must not
     * clash with the host's own request codes.
     */
    private static final int REQUEST_FILE = 0x51;
    private static final int REQUEST_PERMISSION = 0x52;
    private final Activity activity;
    private final TextView titleView;
    /**
     * Holds the callback that is waiting for an answer; it is non-null only while a pick is in
     * progress.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public MyWebChromeClient(Activity activity, TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A callback must be answered once. Answering an older one with null cancels it before the
        // new one replaces it, so the earlier file input is not left waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            openChooser();
        }
        // Returning true tells the WebView that this client takes over the chooser and will answer
        // the callback later.
        return true;
    }

    private void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && filePathCallback != null) {
            // A cancelled result, missing data or a result without a Uri all become null, which
            // the page takes as no file chosen.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Clearing the field makes any later REQUEST_FILE result do nothing.
            filePathCallback = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || filePathCallback == null) {
            return;
        }
        // An empty grantResults array counts as a denial, so the callback still gets its null
        // answer.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChooser();
        } else {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private com.da.lon.wang.xlg.util.WebViewUtil.OnLoading loading;

    /** Tells the page's loading listener when the page has finished loading. */
    public void setLoading(com.da.lon.wang.xlg.util.WebViewUtil.OnLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (loading != null && newProgress == 100) {
            // onComplete gets the URL the view holds at the moment progress reaches exactly 100.
            loading.onComplete(view.getUrl());
        }
    }
}
