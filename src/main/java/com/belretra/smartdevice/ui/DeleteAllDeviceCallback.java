/*
 * Network callback for deleting all devices from the device info screen. The dialog is shown on
 * start and dismissed on finish, and a failure shows a message. A reply with status 0 shows a
 * toast, then runs DeleteAllDeviceNavigator 800 ms later; that navigator reads this callback's
 * activity field. Any other status toasts the server's "msg".
 */
package com.belretra.smartdevice.ui;

import android.app.AlertDialog;
import android.os.Handler;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteAllDeviceCallback extends ResponseHandler {
    final DeviceInfoActivity activity;
    final AlertDialog dialog;

    DeleteAllDeviceCallback(DeviceInfoActivity deviceInfoActivity, AlertDialog alertDialog) {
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
        AppNavigator.showMessage(activity, "删除失败");
    }

    @Override
    public void onSuccess(String responseString) {
        super.onSuccess(responseString);
        LogHelper.print("====delAllDevice onSuccess====", responseString);
        try {

            JSONObject res = new JSONObject(responseString);
            int state = res.getInt("status");
            if (state == 0) {
                ToastHelper.showToast(activity, "删除成功");
                // The 800 ms delay leaves the success toast visible before the navigator finishes
                // this activity. The Handler is bound to the looper of the thread running
                // onSuccess.
                new Handler().postDelayed(new DeleteAllDeviceNavigator(this), 800);
            } else {
                ToastHelper.showToast(activity, res.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dialog.dismiss();
    }
}
