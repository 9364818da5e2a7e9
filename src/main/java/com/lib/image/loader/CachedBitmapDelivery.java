/*
 * Delivers a memory-cache hit found by RequestBatcher.get to its listener on the main looper:
 * onSuccess with an empty header map, then onFinish, with no network request made.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;

import com.lib.net.callback.ResponseHandler;

import java.util.Collections;

class CachedBitmapDelivery implements Runnable {
    final RequestBatcher requestBatcher;
    final ResponseHandler listener;
    final Bitmap bitmap;

    CachedBitmapDelivery(RequestBatcher requestBatcher, ResponseHandler listener, Bitmap bitmap) {
        this.requestBatcher = requestBatcher;
        this.listener = listener;
        this.bitmap = bitmap;
    }

    public void run() {
        listener.onSuccess(Collections.<String, String>emptyMap(), bitmap);
        listener.onFinish();
    }
}
