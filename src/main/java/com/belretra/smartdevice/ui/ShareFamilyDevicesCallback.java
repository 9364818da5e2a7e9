/*
 * Refreshes ShareFamilyActivity.devices from the device-list reply, keeping only the user's admin
 * devices. It touches no adapter or view and shows no message in any branch, so the result is seen
 * only through that list.
 */
package com.belretra.smartdevice.ui;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备列表回调
 */
class ShareFamilyDevicesCallback extends ResponseHandler {

    final ShareFamilyActivity activity;

    ShareFamilyDevicesCallback(ShareFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(int statusCode, String errorResponse) {
        // An HTTP failure goes only to the base class, and devices stays as it was.
        super.onFailure(statusCode, errorResponse);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        LogHelper.print("====getDevices success====", response);
        try {
            JSONObject object = new JSONObject(response);
            // The list is cleared only on status 0, so a failed or non-zero reply keeps the
            // previous devices.
            if (object.getInt("status") == 0) {
                activity.devices.clear();
                // A missing data key throws after the clear, leaving devices empty.
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Each element is re-serialised and parsed by Gson into a TDevice before the
                    // admin check.
                    TDevice device = activity.gson.fromJson(obj.toString(), TDevice.class);
                    // Only devices where the user is admin (is_admin == 1) are kept.
                    if (device.getIs_admin() == 1) {
                        activity.devices.add(device);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error partway through leaves devices cleared and partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

}
