/*
 * JS bridge handler for pages that ask the native side to show a toast; it expects JSON with a
 * message field and shows that text over the control activity.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.jsbridge.JsMessageHandler;
import com.belretra.smartdevice.jsbridge.JsResultCallback;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册Toast接收监听
 */
class ToastMessageListener implements JsMessageHandler {

    final ControlDeviceActivity activity;

    ToastMessageListener(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String data, JsResultCallback jsCallback) {
        // Null or empty data is skipped without parsing. JSON without a message field throws
        // JSONException, which is only logged, so no toast appears, and the callback is never
        // answered.
        if (data != null && !"".equals(data)) {
            LogHelper.print("====web send toast data====", data);
            try {
                JSONObject json = new JSONObject(data);
                String message = json.getString("message");
                LogHelper.print("====web send toast message====", message);
                ToastHelper.showToast(activity, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
