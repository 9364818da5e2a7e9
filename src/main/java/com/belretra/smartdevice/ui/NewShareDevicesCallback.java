/*
 * Fills the share screen's device list from the server reply. On status 0, each element of data is
 * parsed into a TDevice, collected in activity.devices, then handed to the adapter; a non-zero
 * status shows msg as a toast. onFinish stops the refresh spinner whatever the outcome.
 */
package com.belretra.smartdevice.ui;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewShareDevicesCallback extends ResponseHandler {
    final NewShareActivity activity;

    NewShareDevicesCallback(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(int errorCode, String content) {
        super.onFailure(errorCode, content);
        AppNavigator.showMessage(activity,"获取设备列表失败");

    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====getDevices success====", content);
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                activity.devices.clear();

                JSONArray array = root.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each element is turned back into a JSON string and parsed by Gson into a
                    // TDevice.
                    TDevice device = activity.gson.fromJson(object.toString(), TDevice.class);
                    activity.devices.add(device);
                }

                // The adapter is reset only after the loop ends. A JSON error partway through
                // leaves devices cleared and partly filled, while the adapter still shows the old
                // list.
                activity.adapter.clearDevices();
                activity.adapter.addDevices(activity.devices);
            } else {
                String msg = root.getString("msg");
                ToastHelper.showToast(activity,msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.refreshLayout.setRefreshing(false);

    }
}
