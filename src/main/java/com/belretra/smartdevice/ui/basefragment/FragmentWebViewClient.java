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
	public void onPageFinished(WebView paramWebView, String paramString) {
		super.onPageFinished(paramWebView, paramString);
		if (fragment.flag) {
			fragment.mWebView.setVisibility(View.VISIBLE);
			fragment.errorRl.setVisibility(View.GONE);
		} else {
			fragment.mWebView.setVisibility(View.GONE);
			fragment.errorRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each load resets flag to true; only onReceivedError clears it, and onPageFinished reads it
	 * to show either the web view or the error layout.
	 */
	@Override
	public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
		super.onPageStarted(paramWebView, paramString, paramBitmap);
		fragment.flag = true;
	}

	@Override
	public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
		super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
		fragment.flag = false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		return super.shouldOverrideUrlLoading(paramWebView, paramString);
	}
}
