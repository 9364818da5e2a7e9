/*
 * Handles the server's reply to an add-device request made from ScanDeviceActivity. The progress
 * dialog is shown when the request starts and dismissed when it finishes. A reply whose "status"
 * is 0 broadcasts a device change, then closes AddDeviceActivity and the scan screen. Any other
 * status shows the server's "msg" in a snackbar anchored to the search button. A transport failure
 * only shows a message.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.belretra.smartdevice.ActivityStack;
import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class AddDeviceCallback extends ResponseHandler {
    final ScanDeviceActivity activity;

    AddDeviceCallback(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog may not have been created yet, so a null dialog is skipped.
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onFailure(int errorCode, String content) {
        super.onFailure(errorCode, content);
        AppNavigator.showMessage(activity,"添加设备失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====addDevice success====", content);

        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                // The broadcast is sent before either screen finishes, while the activity is still
                // a live context.
                BroadcastUtil.sendDeviceChange(activity, "");
                // AddDeviceActivity is finished through the shared activity stack, and then this
                // screen finishes, so the user lands behind both.
                ActivityStack.getInstance().finishActivity(AddDeviceActivity.class);
                activity.finish();
            } else {
                Snackbar.make(activity.searchButton, root.getString("msg"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Checking isShowing avoids dismissing a dialog that onStart never showed because it was
        // null at the time.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
