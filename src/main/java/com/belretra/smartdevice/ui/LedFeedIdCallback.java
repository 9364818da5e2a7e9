/*
 * Reacts to the server's reply to the feed-id request made by ScanLedDeviceActivity and, on
 * success, moves the device setup on to the UDP token step. Data flows from the JSON body into
 * activity.deviceFeedId, then into nextCounterValue, then into a new UdpTokenSender thread. An
 * HTTP failure and a JSON error both end in the same failure message.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the feedid request. On status 0 it stores the first feedid and starts the token sender;
 * otherwise it shows the server's msg.
 */
class LedFeedIdCallback extends ResponseHandler {
    final ScanLedDeviceActivity activity;

    LedFeedIdCallback(final ScanLedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(int httpStatusCode, String content) {
        super.onFailure(httpStatusCode, content);
        AppNavigator.showMessage(activity, "获取feedid失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====getFeedId success====", content);
        try {
            JSONObject object = new JSONObject(content);
            if (object.getInt("status") == 0) {
                // Only data[0] is used. An empty array throws JSONException, and the flow stops
                // there with the failure message.
                activity.deviceFeedId = object.getJSONArray("data").getJSONObject(0).getString("feedid");
                // The counter advances before the next UDP task starts, in the same way as the
                // handler's steps.
                activity.nextCounterValue();
                // Thread.start comes after deviceFeedId is written, so the new thread is
                // guaranteed to see that value. onSuccess returns without waiting for the sender.
                new Thread(new UdpTokenSender(activity, activity.wifiManager)).start();
            } else {
                // A reply without msg throws JSONException here, so the catch shows the generic
                // failure message instead.
                Snackbar.make(activity.searchButton, object.getString("msg"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppNavigator.showMessage(activity, "获取feedid失败");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
