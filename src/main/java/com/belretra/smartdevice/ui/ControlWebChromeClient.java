/*
 * Web chrome client for the control screen; it keeps a reference to its ControlDeviceActivity and
 * receives page progress updates without acting on them.
 */
package com.belretra.smartdevice.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ControlWebChromeClient extends WebChromeClient {

	final ControlDeviceActivity activity;

	ControlWebChromeClient(ControlDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}


}
