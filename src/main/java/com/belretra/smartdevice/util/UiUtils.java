/*
 * Reads the screen height and creates fragments by reflection through their no-argument
 * constructor. It keeps one instance per class name in a static map that lasts as long as the
 * process.
 */
package com.belretra.smartdevice.util;

import android.content.Context;

import com.belretra.smartdevice.ui.basefragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class UiUtils {
	private static Map<String, BaseFragment> fragmentCache = new HashMap<String, BaseFragment>();

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static BaseFragment getFragment(Class<?> clazz) {
		return getFragment(clazz, true);
	}

	public static BaseFragment getFragment(Class<?> clazz, boolean cache) {
		BaseFragment fragment = null;
		String className = clazz.getName();

		// A cached entry wins even when cache is false, so a class that was cached once always
		// returns that same instance.
		if (fragmentCache.containsKey(className)) {
			fragment = fragmentCache.get(className);
		} else {
			try {
				fragment = (BaseFragment) Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (cache) {
				fragmentCache.put(className, fragment);
			}
		}
		return fragment;
	}
}
