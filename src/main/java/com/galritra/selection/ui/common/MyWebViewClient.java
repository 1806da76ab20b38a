/*
 * Intercepts in-WebView navigation by URL substring and hands some pages to native screens instead
 * of loading them. Wallet and login URLs open WalletActivity and ChooseLoginActivity. Product-page
 * URLs are reduced to a product number and opened in ProductsActivity. Any other URL, member-index
 * ones included, falls through to the default WebViewClient handling, and the request-based
 * overload passes straight to the superclass.
 */
package com.galritra.selection.ui.common;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.activity.wallet.WalletActivity;
import com.galritra.selection.util.StringTool;

import java.net.URLDecoder;
import java.util.Locale;

public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The checks run in order and the first match wins, so a URL holding both 'Member-wallet'
        // and 'Public-Login' opens only the wallet. Returning true keeps the WebView from loading
        // the URL itself.
        if (StringTool.isContains(url,"Member-wallet")) {
            Intent intent = new Intent(view.getContext() , WalletActivity.class);
            view.getContext().startActivity(intent);
            return true;
        }else if (url.contains("Public-Login")) {
            Intent intent = new Intent(view.getContext() , ChooseLoginActivity.class);
            intent.putExtra("data","11");
            view.getContext().startActivity(intent);
            return true;
        }else if (url.contains("http://m.shop.example/p/")) {
            // Worked example: a product URL ending in '/p/12345.html?from=x' loses the query at
            // '?' and then the prefix, leaving '12345.html'. The split on the escaped dot then
            // keeps '12345'. A remainder with no dot is used whole.
            String productNumber = url.split("\\?")[0];
            productNumber = productNumber.replace("http://m.shop.example/p/" , "");

            String[] split = productNumber.split("\\.");

            productNumber = split[0];
            view.getContext().startActivity(new Intent(view.getContext() , ProductsActivity.class).putExtra("product_number",productNumber));
            return true;
        }else if (url.toUpperCase(Locale.CHINA).contains("member-index".toUpperCase(Locale.CHINA))) {
            try {
                String decodedUrl = URLDecoder.decode(url , "UTF-8");

                // The opdid value runs from just after 'opdid=' to the next '&' or to the end of
                // the decoded URL. An empty value is left as it is.
                if(decodedUrl.contains("opdid=")){
                    String opdid = decodedUrl.substring(decodedUrl.indexOf("opdid=")+"opdid=".length(),decodedUrl.length());
                    if(StringTool.isEmpty(opdid)){

                    }else{
                        if(opdid.contains("&")){
                            opdid = opdid.substring(0, opdid.indexOf("&"));
                        }
                    }

                }

            } catch (Exception e) {
                // A decoding failure is only printed, and navigation goes on to the default
                // handling.
                e.printStackTrace();
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }
}
