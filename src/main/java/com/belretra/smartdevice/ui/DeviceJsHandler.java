/*
 * Bridge result callback that holds a ControlMessageHandler; onResult receives the result data
 * string and does nothing with it.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.jsbridge.JsResultCallback;

class DeviceJsHandler implements JsResultCallback{

	final ControlMessageHandler handler;

	DeviceJsHandler(ControlMessageHandler handler) {
		this.handler = handler;
	}


	@Override
	public void onResult(String data) {

	}
}
