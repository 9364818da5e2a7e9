/*
 * ResponseHandler for the add-device request from ScanLedDeviceActivity. The activity's optional
 * progress dialog is shown in onStart and dismissed in onFinish. An HTTP failure gets a message,
 * and a success answer is parsed as JSON with status and msg.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.ActivityStack;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes adding a device. On status 0 it broadcasts a device-list change, then closes
 * AddDeviceActivity and this screen.
 */
class LedAddDeviceCallback extends ResponseHandler {
    final ScanLedDeviceActivity activity;

    LedAddDeviceCallback(final ScanLedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // progressDialog may be null, so it is shown only when present.
        if (activity.progressDialog != null)
            activity.progressDialog.show();
    }

    @Override
    public void onFailure(int httpStatusCode, String content) {
        super.onFailure(httpStatusCode, content);
        AppNavigator.showMessage(activity, "添加设备失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====addDevice success====", content);
        try {
            JSONObject response = new JSONObject(content);
            if (response.getInt("status") == 0) {
                // The change broadcast goes out before either activity is finished.
                BroadcastUtil.sendDeviceChange(activity, "");
                // finishActivity matches the exact class in ActivityStack, so every
                // AddDeviceActivity that registered itself is finished.
                ActivityStack.getInstance().finishActivity(AddDeviceActivity.class);
                activity.finish();
            } else {
                // A nonzero status shows the server's msg, and the scan screen stays open.
                Snackbar.make(activity.searchButton, response.getString("msg"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Content that is not JSON, or lacks status or msg, only prints a stack trace; the
            // user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Dismisses the dialog only if it exists and is showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }
}
