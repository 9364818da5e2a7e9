/*
 * Pairs a result with an error. success keeps the result, headers and cache entry with a null
 * error; failure keeps only the error; isSuccess checks that the error is absent. After a failure
 * the result is null, so callers check isSuccess before reading it.
 */
package com.lib.net.core;

import com.lib.net.util.Header;

import java.util.ArrayList;

/**
 * A parsed result or the error that stopped it.
 */
public class Response<T> {
    public final T result;
    public final RequestError error;
    public final ArrayList<Header> headers;
    public final CacheHeaderParser.Entry cacheEntry;

    private Response(T result, ArrayList<Header> headers, CacheHeaderParser.Entry cacheEntry, RequestError error) {
        this.result = result;
        this.headers = headers;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, ArrayList<Header> headers, CacheHeaderParser.Entry cacheEntry) {
        return new Response<T>(result, headers, cacheEntry, null);
    }

    public static <T> Response<T> failure(RequestError error) {
        return new Response<T>(null, null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
