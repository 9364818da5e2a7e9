/*
 * Reuses one static Toast for all messages, so a new call replaces the text of the toast on screen
 * instead of stacking a new one.
 */
package com.belretra.smartdevice.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 吐司控制总包装类
 */
public class ToastHelper {
	private static Toast toast;

	/**
	 * 显示吐司
	 */
	public static void showToast(Context context, CharSequence text) {
		showToastWithGravity(context, text, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
	}

	/**
	 * 按指定位置和时长显示吐司
	 */
	private static void showToastWithGravity(Context context, CharSequence text, int gravity, int duration) {
		if (null == toast) {
			// The first caller's context stays inside the shared Toast for the rest of the
			// process.
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setDuration(duration);
			toast.setText(text);
		}
		if (gravity != Gravity.NO_GRAVITY) {
			toast.setGravity(gravity, 0, 0);
		} else {
			// NO_GRAVITY, which showToast always passes, means bottom placement lifted 200 pixels.
			toast.setGravity(Gravity.BOTTOM, 0, 200);
		}
		toast.show();
	}
}
