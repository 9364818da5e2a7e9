/*
 * Click listener that closes the stored DeviceInfoActivity by calling finish on it when any click
 * arrives.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {

	final DeviceInfoActivity activity;

	CloseActivityClickListener(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
