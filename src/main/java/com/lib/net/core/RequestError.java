/*
 * Exception that carries why a request failed; when parsing fails, RequestQueue passes its message
 * to onFailure.
 */
package com.lib.net.core;

/**
 * Why a request failed: a reply that could not be used, a caught error or a message.
 */
public class RequestError extends Exception {

    public RequestError(NetworkResponse response) {
        super("unusable reply, status " + response.statusCode + ", " + response.data.length + " bytes");
    }

    public RequestError(Throwable cause) {
        super(cause);
    }

    public RequestError(String msg) {
        super(msg);
    }
}
