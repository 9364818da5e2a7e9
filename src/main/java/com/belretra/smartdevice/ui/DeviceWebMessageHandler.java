/*
 * Receives messages that the device's web page posts over the JS bridge and applies them to the
 * native control screen. Each message's callback is stored on the activity first, so later socket
 * replies or timeouts answer that call. A "config" message toggles the title bar, the back button
 * and the right button's label. A "controlDevice" message wraps the page's command array in an
 * action 1003 request, sends it over the socket and arms an 8-second timeout. "initDeviceData" is
 * accepted with no action.
 */
package com.belretra.smartdevice.ui;

import android.graphics.Color;
import android.view.View;

import com.belretra.smartdevice.jsbridge.JsMessageHandler;
import com.belretra.smartdevice.jsbridge.JsResultCallback;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceWebMessageHandler implements JsMessageHandler{

    final ControlDeviceActivity activity;

    DeviceWebMessageHandler(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String data, JsResultCallback jsCallback) {

        //判断点击按钮: showMore，showTitle,showBack
        //1、web发“controlDevice”，action:1003 ；
        activity.setBridgeHandler(jsCallback);
        LogHelper.print("====web send data=====", "==="+ data);
        try {
            JSONObject json = new JSONObject(data);
            // Messages with no type, or an unknown one, change nothing on screen, but their
            // callback has already replaced the previous one.
            if (json.has("type")) {
                String type = json.getString("type");
                if ("config".equals(type)) {
                    JSONObject configData = json.getJSONObject("data");
                    if (configData.has("showMore")) {
                        boolean showMore = configData.getBoolean("showMore");
                        // The label becomes 更多 only when the page asks for it and the user is the
                        // device admin (is_admin == 1); otherwise it becomes 删除.
                        // MoreOrDeleteClickListener reads this label to decide what a tap does.
                        if (showMore && activity.device.getIs_admin() == 1) {
                            activity.rightButton.setText("更多");
                        } else {
                            activity.rightButton.setText("删除");
                        }
                    }
                    if (configData.has("showTitle")) {
                        boolean showTitle = configData.getBoolean("showTitle");
                        if (!showTitle) {
                            activity.titleText.setText("");
                            // #00000000 is fully transparent, so the page shows through the bar;
                            // showTitle true restores the device name and the opaque bar colour.
                            activity.titleBar.setBackgroundColor(Color.parseColor("#00000000"));
                        } else {
                            activity.titleText.setText(activity.device.getName());
                            activity.titleBar.setBackgroundColor(Color.parseColor("#53b5d9"));
                        }
                    }
                    if (configData.has("showBack")) {
                        boolean showBack = configData.getBoolean("showBack");
                        if (!showBack) {
                            activity.leftButton.setVisibility(View.GONE);
                        } else {
                            activity.leftButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("initDeviceData".equals(type)) {
                    // 无需处理
                } else if ("controlDevice".equals(type)) {
                    // web调用原生方法
                    JSONArray command = json.getJSONArray("data");
                    // For example, a data array [c] with feed id 7 becomes
                    // {"action":1003,"feed_id":7,"command":[c]} before it is sent.
                    JSONObject object = new JSONObject();
                    object.put("action", 1003);
                    object.put("feed_id", activity.device.getFeedid());
                    object.put("command", command);
                    String dataString = object.toString();
                    activity.sendOrder(dataString);
                    // 8秒时间点
                    activity.messageHandler.sendEmptyMessageDelayed(MessageCode.TIMEOUT.ordinal(), 8000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
