/*
 * Handles the reply to the feed-id lookup in the scan flow. On status 0 it stores the first
 * "feedid" from the "data" array on the activity. It then starts WriteFeedIdTask on a new thread,
 * passing the activity's Wi-Fi manager. Other statuses show "msg" in a snackbar. A request failure
 * and an unparsable reply both show the same failure message.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedIdCallback extends ResponseHandler {
    final ScanDeviceActivity activity;

    FeedIdCallback(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(int errorCode, String content) {
        super.onFailure(errorCode, content);
        AppNavigator.showMessage(activity,"获取feedid失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====getFeedId success====", content);
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                JSONArray data = root.getJSONArray("data");
                // Only element 0 is read. An empty array throws JSONException and lands in the
                // catch below.
                activity.deviceFeedId = data.getJSONObject(0).getString("feedid");

                // deviceFeedId is assigned before the thread starts. The task runs off the main
                // thread.
                new Thread(new WriteFeedIdTask(activity, activity.wifiManager)).start();
            } else {
                Snackbar.make(activity.searchButton, root.getString("msg"), Snackbar.LENGTH_LONG).show();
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
