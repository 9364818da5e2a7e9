/*
 * Callback that BridgeWebView.receiveFromPage calls on the main thread.
 */
package com.belretra.smartdevice.jsbridge;

/**
 * Handles a message the page sends through the bridge; callback answers the page.
 */
public interface JsMessageHandler {
    void onMessage(String data, JsResultCallback callback);
}
