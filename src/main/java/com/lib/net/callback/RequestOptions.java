/*
 * Mutable settings for one request; RequestQueue reads url through Request.getTargetUrl as the
 * address to open.
 */
package com.lib.net.callback;

/**
 * Options shared by every request.
 */
public class RequestOptions {
    public String url;
    /**
     * null until the caller or the builder decides.
     */
    public Boolean fadeIn;
    /**
     * Milliseconds a finished result waits so that results close together are delivered in one batch.
     */
    public long deliveryDelay = 100;
}
