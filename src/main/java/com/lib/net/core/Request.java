/*
 * Base class for a queued request. It holds the RequestOptions and the callback handler. The queue
 * reads getTargetUrl and getBody on a network thread, parses a 2xx reply with parseNetworkResponse
 * and then calls deliverResult on the main thread. Subclasses supply the two abstract steps and
 * may override the body, content type, cache and priority defaults.
 */
package com.lib.net.core;

import com.lib.net.callback.ResponseHandler;
import com.lib.net.callback.RequestOptions;
import com.lib.net.util.Header;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One request for RequestQueue. parseNetworkResponse runs on a network thread, deliverResult on
 * the main thread.
 */
public abstract class Request<T> {

    private final RequestOptions options;
    protected final ResponseHandler responseHandler;

    public Request(RequestOptions options, ResponseHandler responseHandler) {
        this.options = options;
        this.responseHandler = responseHandler;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public String getTargetUrl() {
        return options.url;
    }

    /**
     * No default lifetime: only the reply's Cache-Control gives one.
     */
    public long getCacheExpiry() {
        return 0;
    }

    public long getCacheRefresh() {
        return 0;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * A body makes the request a POST; null (the default) sends a GET.
     */
    public byte[] getBody() throws IOException {
        // getBody may throw IOException so that a body can be built late, for example from files;
        // a thrown error ends the request in onFailure with status 0.
        return null;
    }

    public String getBodyContentType() {
        return null;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResult(ArrayList<Header> headers, T data);
}
