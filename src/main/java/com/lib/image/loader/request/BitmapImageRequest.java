/*
 * A network request whose body is decoded into a Bitmap bounded by the requested width and height,
 * at normal priority. Decoding happens under one lock shared by all instances, so at most one of
 * these requests decodes at a time. A null decode or an out-of-memory error becomes a failed
 * Response instead of a bitmap. On success the response headers are turned into a map for the
 * handler, and getHeadersList returns the extra headers held by the options.
 */
package com.lib.image.loader.request;

import android.graphics.Bitmap;

import com.lib.image.loader.util.BitmapDecoder;
import com.lib.net.base.RequestInfo;
import com.lib.net.callback.ResponseHandler;
import com.lib.net.core.CacheHeaderParser;
import com.lib.net.core.NetworkResponse;
import com.lib.net.core.Priority;
import com.lib.net.core.Request;
import com.lib.net.core.RequestError;
import com.lib.net.core.Response;
import com.lib.net.util.Header;
import com.lib.net.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapImageRequest extends Request<Bitmap> implements RequestInfo {

    private static final Object decodeLock = new Object();
    private final int maxWidth;
    private final int maxHeight;

    public BitmapImageRequest(ImageOptions options, ResponseHandler listener) {
        super(options, listener);
        // These may still be -100 when ImageRequestBuilder had no target view to size from.
        maxWidth = options.requestWidth;
        maxHeight = options.requestHeight;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // The lock is static, so decodes from all requests run one at a time, which limits how
        // many decode allocations happen together.
        synchronized (decodeLock) {
            Response<Bitmap> result;
            try {
                Bitmap bitmap = BitmapDecoder.decode(response.data, maxWidth, maxHeight);
                if (bitmap == null)
                    result = Response.failure(new RequestError(response));
                else
                    result = Response.success(bitmap, response.headers, CacheHeaderParser.parseCacheHeaders(getCacheExpiry(), getCacheRefresh(), response));
            } catch (OutOfMemoryError oomError) {
                Logger.log(String.format(
                        "Caught OOM for %d byte image, url=%s",
                        response.data.length, getTargetUrl()));
                // The OOM is caught and returned as a failure, so the request fails instead of the
                // error propagating.
                result = Response.failure(new RequestError(oomError));
            }
            return result;
        }
    }

    @Override
    protected void deliverResult(ArrayList<Header> networkHeaders, Bitmap data) {
        if (responseHandler != null) {
            // A header name that appears twice keeps only its last value in the map.
            HashMap<String, String> headers = new HashMap<String, String>(networkHeaders.size());
            for (Header header : networkHeaders) {
                headers.put(header.name, header.value);
            }
            responseHandler.onSuccess(headers, data);
        }
    }

    @Override
    public String getUrl() {
        return getTargetUrl();
    }

    @Override
    public ArrayList<Header> getHeadersList() {
        return ((ImageOptions) getOptions()).getHeaders();
    }
}
