/*
 * Web view client for WebViewFragment that shows either the web view or the error layout,
 * depending on whether the last load reported an error. onPageStarted sets loadOk, onReceivedError
 * clears it and onPageFinished reads it, so the three calls share that one field.
 */
package com.belretra.smartdevice.ui.basefragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.belretra.smartdevice.jsbridge.BridgeWebView;
import com.belretra.smartdevice.jsbridge.BridgeWebViewClient;

class FragmentWebViewClient extends BridgeWebViewClient {
	final WebViewFragment fragment;

	public FragmentWebViewClient(WebViewFragment fragment, BridgeWebView webView) {
		super(webView);
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// onReceivedError fires before onPageFinished for the same load, so a failed load ends
		// here with loadOk false and the error layout showing.
		if (fragment.loadOk) {
			fragment.mWebView.setVisibility(View.VISIBLE);
			fragment.errorRl.setVisibility(View.GONE);
		} else {
			fragment.mWebView.setVisibility(View.GONE);
			fragment.errorRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each load resets loadOk to true; only onReceivedError clears it, and onPageFinished reads it
	 * to show either the web view or the error layout.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		fragment.loadOk = true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		fragment.loadOk = false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only delegates, so URL handling is whatever BridgeWebViewClient does.
		return super.shouldOverrideUrlLoading(view, url);
	}
}
