/*
 * Serves http image loads through the memory cache and the request queue, merging requests for the
 * same url and delivering results in batches. get answers a cache hit directly, or attaches the
 * caller's container to a pending request for the url, creating and queueing a request only when
 * none exists. When a response arrives, the pending entry moves into batchedRequests, and a single
 * delayed BatchFlushRunnable delivers everything gathered so far. Each listener callback here is
 * posted to the main looper rather than called directly.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lib.image.loader.cache.ImageCache;
import com.lib.image.loader.request.BitmapImageRequest;
import com.lib.image.loader.request.ImageOptions;
import com.lib.net.callback.ResponseHandler;
import com.lib.net.core.Request;
import com.lib.net.core.RequestError;
import com.lib.net.core.RequestQueue;

import java.util.HashMap;

public class RequestBatcher {

    private RequestQueue requestQueue;
    /**
     * Non-null while a flush is posted and has not yet run; BatchFlushRunnable resets it.
     */
    Runnable flushRunnable;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests sent but not yet answered, one per url; a later get for that url joins the entry
     * instead of sending another request.
     */
    private final HashMap<String, BatchedRequest> pendingRequests = new HashMap<String, BatchedRequest>();
    /**
     * Answered requests waiting for the next flush; package-visible so BatchFlushRunnable can read
     * and clear it.
     */
    final HashMap<String, BatchedRequest> batchedRequests = new HashMap<String, BatchedRequest>();
    private final ImageCache imageCache;

    public RequestBatcher(RequestQueue requestQueue, ImageCache imageCache) {
        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    /**
     * Only the first result after a flush schedules a flush. Results arriving within the delay
     * join that same flush, and the delay comes from that first request's options. A newer result
     * for a url still waiting takes over the earlier one's containers.
     */
    private void enqueueBatch(String cacheKey, BatchedRequest batchedRequest) {
        BatchedRequest earlier = batchedRequests.put(cacheKey, batchedRequest);
        if (earlier != null) {
            // Inserting at index 0 keeps earlier waiters ahead: an earlier entry holding c1 and a
            // newer one holding c2 give c1, c2.
            batchedRequest.containers.addAll(0, earlier.containers);
        }
        if (flushRunnable == null) {
            flushRunnable = new BatchFlushRunnable(this);
            mainHandler.postDelayed(flushRunnable, batchedRequest.request.getOptions().deliveryDelay);
        }
    }

    public ImageContainer get(ImageOptions options, ResponseHandler imageResponseHandler) {
        mainHandler.post(new StartNotifier(this, imageResponseHandler));
        // With skipMemoryCache the cache is not read, so the miss path runs and either joins a
        // pending request or sends a new one.
        final Bitmap cachedBitmap = options.skipMemoryCache ? null : imageCache.getBitmap(options.url);
        final ImageContainer imageContainer;
        if (cachedBitmap != null) {
            imageContainer = new ImageContainer(cachedBitmap, options.url, imageResponseHandler, pendingRequests, batchedRequests);
            mainHandler.post(new CachedBitmapDelivery(this, imageResponseHandler, cachedBitmap));
        } else {
            mainHandler.post(new LoadingNotifier(this, imageResponseHandler));
            imageContainer = new ImageContainer(null, options.url, imageResponseHandler, pendingRequests, batchedRequests);
            BatchedRequest batchedRequest = pendingRequests.get(options.url);
            if (batchedRequest != null) {
                batchedRequest.addContainer(imageContainer);
            } else {
                Request<Bitmap> newRequest = makeRequest(options);
                requestQueue.add(newRequest);
                pendingRequests.put(options.url, new BatchedRequest(newRequest, imageContainer));
            }
        }
        return imageContainer;
    }

    protected Request<Bitmap> makeRequest(ImageOptions options) {
        return new BitmapImageRequest(options, new BatchListener(this, options));
    }

    protected void onResponseBitmap(String requestUrl, Bitmap bitmap) {
        // The bitmap is cached even when no pending entry matches the url.
        imageCache.putBitmap(requestUrl, bitmap);
        BatchedRequest request = pendingRequests.remove(requestUrl);
        if (request != null) {
            request.bitmap = bitmap;
            enqueueBatch(requestUrl, request);
        }
    }

    protected void onResponseError(String requestUrl, RequestError error) {
        BatchedRequest request = pendingRequests.remove(requestUrl);
        if (request != null) {
            request.setError(error);
            enqueueBatch(requestUrl, request);
        }
    }
}
