package com.belretra.smartdevice.jsbridge;

/**
 * Handles a message the page sends through the bridge; callback answers the page.
 */
public interface JsCallback {
    void onMessage(String data, JsCallback2 callback);
}
