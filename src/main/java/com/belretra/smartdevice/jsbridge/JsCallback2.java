package com.belretra.smartdevice.jsbridge;

/**
 * Receives the answer to a bridge message.
 */
public interface JsCallback2 {
    void onResult(String data);
}
