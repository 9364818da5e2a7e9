package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.jsbridge.JsResultCallback;

class DeviceJsHandler implements JsResultCallback{

	final ControlMessageHandler activity;

	/**
	 * Holds the handler only; the callback below ignores its data.
	 */
	DeviceJsHandler(ControlMessageHandler activity) {
		this.activity = activity;
	}


	/**
	 * Data from the page's JavaScript is received and ignored here.
	 */
	@Override
	public void onResult(String data) {

	}
}
