/*
 * Broadcast receiver that checks the mobile and Wi-Fi connections each time it fires and only logs
 * whether the network is usable, changing no state.
 */
package com.belretra.smartdevice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belretra.smartdevice.util.LogHelper;

/**
 * 监听网络状态的广播
 */
public class ConnectionChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 没有移动网络的设备上 getNetworkInfo 会返回 null
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
			// Reached only when neither mobile nor Wi-Fi reports connected; one connected network
			// is enough for the else branch.
			LogHelper.print("===网络不可用===", "===网络不可用===");
		} else {
			LogHelper.print("===网络正常===", "===网络正常===");
		}
	}
}
