/*
 * ResponseHandler for a device deletion started from ControlDeviceActivity. It shows the given
 * dialog when the request starts and dismisses it in onFinish. An HTTP failure is reported with a
 * message, and a status-0 answer toasts success and schedules FinishAfterReceiverRunnable with
 * this callback.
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

/**
 * Reports the result of a device deletion. The dialog is shown in onStart() and dismissed in onFinish().
 */
class ControlDeleteDeviceCallback extends ResponseHandler {
    final ControlDeviceActivity activity;
    final AlertDialog dialog;

    ControlDeleteDeviceCallback(final ControlDeviceActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown here, so the dialog is already up while the request is in flight.
        dialog.show();
    }

    @Override
    public void onFailure(int httpStatusCode, String content) {
        super.onFailure(httpStatusCode, content);
        AppNavigator.showMessage(activity, "删除失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====delDevice onSuccess====", content);
        try {
            JSONObject response = new JSONObject(content);
            // getInt throws JSONException when status is missing or not a number. That case, like
            // content that is not JSON, is only printed, and the user sees no message.
            if (response.getInt("status") == 0) {
                ToastHelper.showToast(activity, "删除成功");
                // The 800 ms delay lets the success toast appear before
                // FinishAfterReceiverRunnable runs. The Handler posts to the looper of the calling
                // thread.
                new Handler().postDelayed(new FinishAfterReceiverRunnable(this), 800L);
            } else {
                // A nonzero status shows the server's msg and leaves the screen open.
                ToastHelper.showToast(activity, response.getString("msg"));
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
