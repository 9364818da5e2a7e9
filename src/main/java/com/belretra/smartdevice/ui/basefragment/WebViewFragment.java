/*
 * Subclasses supply only the address. initView binds the views from the shared layout, enables
 * JavaScript, DOM storage and file access, installs the page and progress clients, hides the error
 * layout and starts the load.
 */
package com.belretra.smartdevice.ui.basefragment;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.jsbridge.BridgeWebView;

/**
 * 网页碎片基类: loads getLoadUrl() into a bridge web view, with a progress bar and an error layout.
 */
public abstract class WebViewFragment extends BaseFragment {

	protected BridgeWebView mWebView;
	ProgressBar mProgressBar;
	RelativeLayout errorRl;
	/** True while the current load has not failed. */
	boolean loadOk = true;

	protected abstract String getLoadUrl();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_webview;
	}

	@Override
	protected void initView() {
		mProgressBar = bindView(R.id.progressbar);
		// A maximum of 100 matches the 0 to 100 progress a WebView reports.
		mProgressBar.setMax(100);
		errorRl = bindView(R.id.rl_error);
		mWebView = bindView(R.id.webView);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("utf-8");

		// Both clients are set before loadUrl, so the first load's events reach them.
		mWebView.setWebViewClient(new FragmentWebViewClient(this, mWebView));
		mWebView.setWebChromeClient(new WebViewProgressClient(this));
		errorRl.setVisibility(View.GONE);
		mWebView.loadUrl(getLoadUrl());
	}
}
