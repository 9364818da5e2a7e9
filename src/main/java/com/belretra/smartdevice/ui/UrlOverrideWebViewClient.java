/*
 * Keeps navigation inside the app's WebView: each URL the page navigates to is loaded in the same
 * view, and returning true tells WebView that the load has been handled.
 */
package com.belretra.smartdevice.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideWebViewClient extends WebViewClient{

    final WebViewActivity activity;

    UrlOverrideWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
