/*
 * Wraps the app's two custom broadcasts, user change and device change, so senders and receivers
 * share the same action strings. A device-change broadcast carries the new name in its "name"
 * extra, and receivers registered through these helpers are released through unregister.
 */
package com.belretra.smartdevice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播工具
 */
public class BroadcastUtil
{
	public static void sendUserChange(Context context)
	{
		Intent intent = new Intent("com.belretra.smartdevice.ACTION_USERCHANGE");
		context.sendBroadcast(intent);
	}

	public static void registerUserChange(Context context, BroadcastReceiver receiver)
	{
		IntentFilter filter = new IntentFilter("com.belretra.smartdevice.ACTION_USERCHANGE");
		context.registerReceiver(receiver, filter);
	}

	public static void sendDeviceChange(Context context, String name)
	{
		Intent intent = new Intent();
		intent.setAction("com.belretra.smartdevice.ACTION_DEVICECHANGE");
		intent.putExtra("name", name);
		context.sendBroadcast(intent);
	}

	public static void registerDeviceChange(Context context, BroadcastReceiver receiver)
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belretra.smartdevice.ACTION_DEVICECHANGE");
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Any exception from unregisterReceiver, such as the one Android raises for a receiver that is
	 * not registered, is printed and swallowed, so callers can unregister without checking first.
	 */
	public static void unregister(Context context, BroadcastReceiver receiver)
	{
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
