/*
 * Callbacks with empty defaults, so a subclass overrides only the ones it needs. The byte-body
 * success falls through to the String variant unless it is overridden, and image requests report
 * through the Bitmap variant.
 */
package com.lib.net.callback;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Callback base for every request. All callbacks run on the main thread: onStart before the
 * request, then onSuccess or onFailure, then onFinish.
 */
public abstract class ResponseHandler {

    public void onStart() {
    }

    public void onFailure(int statusCode, String msg) {
    }

    public void onSuccess(String content) {
    }

    /**
     * By default the body is passed on as UTF-8 text to onSuccess(String).
     */
    public void onSuccess(Map<String, String> headers, byte[] body) {
        // Malformed bytes become replacement characters here and do not raise an exception.
        onSuccess(new String(body, Charset.forName("UTF-8")));
    }

    /**
     * Result of an image request.
     */
    public void onSuccess(Map<String, String> headers, Bitmap bitmap) {
    }

    public void onData(byte[] data) {
    }

    /**
     * An image was not in the memory cache and is being fetched.
     */
    public void onLoading() {
    }

    public void onFinish() {
    }
}
