/*
 * Shows one web page in a fragment. The URL is kept in the arguments so it survives recreation. A
 * new WebView with JavaScript on is built each time the view is created, and it is destroyed
 * together with the view.
 */
package com.galritra.selection.ui.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galritra.selection.ui.base.BaseFragment;

/** A page of the shop's web site, shown inside another screen. */
public class WebViewFragment extends BaseFragment {
    private WebView webView;

    /**
     * Use this factory rather than the constructor, because onCreateView reads "url" from the
     * arguments and they would otherwise be null.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    public void onDestroyView() {
        // destroy frees the WebView's native resources. The field then points to the destroyed
        // view until the next onCreateView.
        webView.destroy();
        super.onDestroyView();
    }
}
