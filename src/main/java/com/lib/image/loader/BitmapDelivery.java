/*
 * Hands a bitmap loaded through ImageLoader to its listener when run on the main looper, calling
 * onSuccess with an empty header map and then onFinish.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;

import com.lib.net.callback.ResponseHandler;

import java.util.Collections;

class BitmapDelivery implements Runnable {

    final ImageLoader imageLoader;
    final ResponseHandler listener;
    final Bitmap bitmap;

    BitmapDelivery(ImageLoader imageLoader, ResponseHandler listener, Bitmap bitmap) {
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.bitmap = bitmap;
    }

    public void run() {
        listener.onSuccess(Collections.<String, String>emptyMap(), bitmap);
        listener.onFinish();
    }
}
