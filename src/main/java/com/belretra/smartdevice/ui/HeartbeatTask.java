/*
 * Timer task that, each time the timer fires, sends an action 1002 heartbeat with the activity's
 * app token through the activity's sendOrder.
 */
package com.belretra.smartdevice.ui;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端发送心跳包
 */
class HeartbeatTask extends TimerTask {

    final ControlDeviceActivity activity;

    HeartbeatTask(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject heartBean = new JSONObject();
        try {
            heartBean.put("action", 1002);
            heartBean.put("app_token", activity.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON throws, the error is only logged and whatever fields were added are
        // still sent.
        activity.sendOrder(heartBean.toString());
    }

}
