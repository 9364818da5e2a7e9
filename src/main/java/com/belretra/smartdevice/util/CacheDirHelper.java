/*
 * Returns the app's external cache directory, which Android reports as null when shared storage is
 * unavailable.
 */
package com.belretra.smartdevice.util;

import android.content.Context;

import java.io.File;

public class CacheDirHelper {
	/**
	 * 获得缓存目录
	 */
	public static File getCacheDirectory(Context context) {
		return context.getExternalCacheDir();
	}
}
