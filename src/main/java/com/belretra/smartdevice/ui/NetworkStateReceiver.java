/*
 * On each connectivity broadcast, checks the active network and, if none is usable, shows a
 * dialog. The dialog's confirm button leads to the control activity finishing after a short delay.
 * The receiver, the dialog listener and the finish task all reach that one activity through their
 * fields.
 */
package com.belretra.smartdevice.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.belretra.smartdevice.R;

/**
 * 监听网络变化
 */
class NetworkStateReceiver extends BroadcastReceiver {

	final ControlDeviceActivity activity;

	NetworkStateReceiver(ControlDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both null and
		// unavailable count as offline; each such broadcast shows a new dialog.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("没有可用的网络，请配置正确的网络再使用。");
			builder.setPositiveButton(R.string.sure, new NetworkErrorDialogListener(this));
			builder.create().show();
		}
	}
}
