/*
 * Network callback for saving a device's edited info. The dialog shows on start and closes on
 * finish, and a failure shows a save-failed message. A reply with status 0 toasts success and
 * broadcasts a device change carrying the name in the activity's name field. Any other status
 * toasts the server's "msg".
 */
package com.belretra.smartdevice.ui;

import android.app.AlertDialog;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateDeviceCallback extends ResponseHandler {
    final DeviceInfoActivity activity;
    final AlertDialog dialog;


    UpdateDeviceCallback(DeviceInfoActivity deviceInfoActivity, AlertDialog alertDialog) {
        activity = deviceInfoActivity;
        dialog = alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        super.onFailure(statusCode, responseString);
        AppNavigator.showMessage(activity, "保存失败");
    }


    @Override
    public void onSuccess(String responseString) {
        super.onSuccess(responseString);
        LogHelper.print("====updateDeviceInfo onSuccess====", responseString);

        try {

            JSONObject res = new JSONObject(responseString);
            int state = res.getInt("status");
            if (state == 0) {
                ToastHelper.showToast(activity, "更新成功");
                // The name is read from the edit box when the reply arrives, not when the request
                // was sent, so later edits are what get broadcast.
                BroadcastUtil.sendDeviceChange(activity, activity.deviceNameEdit.getText().toString());
            } else {
                ToastHelper.showToast(activity, res.getString("msg"));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or lacks the keys read above, is only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        dialog.dismiss();
    }
}
