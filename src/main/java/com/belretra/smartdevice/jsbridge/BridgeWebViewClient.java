/*
 * WebViewClient that, after the default onPageFinished handling, calls injectBridge on the held
 * BridgeWebView. Each newly loaded page therefore gets window.JSBridge and its JSBridgeReady
 * event.
 */
package com.belretra.smartdevice.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Installs the page side of the bridge (window.JSBridge) on every finished page.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
