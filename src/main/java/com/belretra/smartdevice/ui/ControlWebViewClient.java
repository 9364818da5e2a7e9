package com.belretra.smartdevice.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.belretra.smartdevice.jsbridge.BridgeWebView;
import com.belretra.smartdevice.jsbridge.BridgeWebViewClient;

class ControlWebViewClient extends BridgeWebViewClient {
	final ControlDeviceActivity activity;

	public ControlWebViewClient(ControlDeviceActivity activity, BridgeWebView webView) {
		super(webView);
		this.activity = activity;
	}

	/**
	 * loadSucceeded stays true unless onReceivedError ran after the last onPageStarted, so true
	 * means the page loaded and the web view is shown, while false keeps it hidden behind the
	 * no-network message.
	 */
	@Override
	public void onPageFinished(WebView view, String url){
		super.onPageFinished(view, url);
		if (activity.loadSucceeded) {
			activity.webView.setVisibility(View.VISIBLE);
			activity.errorLayout.setVisibility(View.GONE);
		} else {
			activity.webView.setVisibility(View.GONE);
			activity.errorImage.setVisibility(View.VISIBLE);
			activity.tipsText.setText("没有可用的网络");
			activity.errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each load resets loadSucceeded to true and shows the loading text with the error image hidden,
	 * clearing the result of any earlier failed load.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		super.onPageStarted(view, url, favicon);
		activity.loadSucceeded = true;
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.errorImage.setVisibility(View.GONE);
		activity.tipsText.setText("加载中,请稍后...");
	}

	/**
	 * Marks this load as failed; onPageFinished reads the flag to choose the error view.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.loadSucceeded = false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		return super.shouldOverrideUrlLoading(view, url);
	}
}
