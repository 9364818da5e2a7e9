/*
 * Records one caller's interest in an image url. It holds the listener to notify, the url that
 * RequestListener.onFinish matches when dropping it from the active list, and the bitmap, which is
 * set at creation on a cache hit or by the batch flush on success.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;

import com.lib.net.callback.ResponseHandler;

import java.util.HashMap;

public class ImageContainer {
    public Bitmap bitmap;
    public final ResponseHandler listener;
    private final HashMap<String, BatchedRequest> pendingRequests;
    private final HashMap<String, BatchedRequest> batchedRequests;
    private final String requestUrl;


    public ImageContainer(Bitmap bitmap, String requestUrl, ResponseHandler listener, HashMap<String, BatchedRequest> pendingRequests, HashMap<String, BatchedRequest> batchedRequests) {
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.listener = listener;
        this.pendingRequests = pendingRequests;
        this.batchedRequests = batchedRequests;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
