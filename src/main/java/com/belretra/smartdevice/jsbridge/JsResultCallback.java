/*
 * One-method callback used for answers in both directions of BridgeWebView.
 */
package com.belretra.smartdevice.jsbridge;

/**
 * Receives the answer to a bridge message.
 */
public interface JsResultCallback {
    void onResult(String data);
}
