/*
 * Writes debug-level messages to the platform log under one fixed tag.
 */
package com.lib.net.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "lib-net";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
