/*
 * A JS result callback that discards whatever the page replies, for native notices that expect no
 * answer.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.jsbridge.JsResultCallback;

class EmptyJsCallback implements JsResultCallback{

    final ControlMessageHandler handler;

    EmptyJsCallback(ControlMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(String data) {
    }

}
