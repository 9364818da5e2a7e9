/*
 * Holds one reply as built by RequestQueue.fetch: the status code, the whole body in memory (empty
 * when the server sent none) and one Header per header value.
 */
package com.lib.net.core;

import com.lib.net.util.Header;

import java.util.ArrayList;

/**
 * Status, body and headers of one http reply.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final ArrayList<Header> headers;

    public NetworkResponse(int statusCode, byte[] data, ArrayList<Header> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
