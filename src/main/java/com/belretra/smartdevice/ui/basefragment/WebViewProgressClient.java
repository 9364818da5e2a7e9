/*
 * Mirrors page load progress into the fragment's progress bar, hiding the bar at 100 and showing
 * it for any other value.
 */
package com.belretra.smartdevice.ui.basefragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewProgressClient extends WebChromeClient {

	final WebViewFragment fragment;

	WebViewProgressClient(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		fragment.mProgressBar.setProgress(newProgress);
		// A new load reporting progress below 100 makes the bar visible again after an earlier
		// load hid it.
		if (newProgress == 100) {
			fragment.mProgressBar.setVisibility(View.GONE);
		} else {
			fragment.mProgressBar.setVisibility(View.VISIBLE);
		}
	}
}
