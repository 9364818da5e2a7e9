package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.jsbridge.JsCallback2;

/**
 * Discards the page's answer. Used where a notice needs no reply.
 */
class EmptyJsCallback implements JsCallback2{

    final ControlMessageHandler handler;

    EmptyJsCallback(ControlMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(String data) {
    }

}
