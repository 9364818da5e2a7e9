/*
 * Routes a BitmapImageRequest's outcome back into the RequestBatcher, keyed by options.url so it
 * finds the pendingRequests entry that get created for that url. Success headers are dropped, and
 * a failure message is wrapped in a RequestError.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;

import com.lib.image.loader.request.ImageOptions;
import com.lib.net.callback.ResponseHandler;
import com.lib.net.core.RequestError;

import java.util.Map;

class BatchListener extends ResponseHandler {
    final RequestBatcher requestBatcher;
    final ImageOptions options;

    BatchListener(RequestBatcher requestBatcher, ImageOptions options) {
        this.requestBatcher = requestBatcher;
        this.options = options;
    }

    @Override
    public void onSuccess(Map<String, String> headers, Bitmap data) {
        requestBatcher.onResponseBitmap(options.url, data);
    }

    @Override
    public void onFailure(int statusCode, String error) {
        // Base handling runs before the batcher hears of the failure.
        super.onFailure(statusCode, error);
        requestBatcher.onResponseError(options.url, new RequestError(error));
    }
}
