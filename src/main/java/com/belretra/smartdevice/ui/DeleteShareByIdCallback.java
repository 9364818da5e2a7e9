/*
 * Handles the server reply to deleting one member from a share's detail list. When the status is 0
 * it removes the row at the captured position from both the activity's list and its adapter. A
 * progress dialog is shown when the request starts and dismissed when it finishes. Transport
 * failures show a fixed message, and non-zero statuses show the server's msg.
 */
package com.belretra.smartdevice.ui;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除分享成员返回函数
 */
class DeleteShareByIdCallback extends ResponseHandler {

    final int position;
    final ShareDetailsActivity activity;

    DeleteShareByIdCallback(ShareDetailsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onFailure(int statusCode, String errorResponse) {
        super.onFailure(statusCode, errorResponse);
        AppNavigator.showMessage(activity, "删除分享失败");
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        LogHelper.print("====delShareById success====", response);
        try {
            JSONObject object = new JSONObject(response);
            // The backing list and the adapter drop the same index so the two stay aligned. Any
            // other status leaves both untouched.
            if (object.getInt("status") == 0) {
                activity.detailList.remove(position);
                activity.adapter.removeItem(position);
            } else {
                ToastHelper.showToast(activity, object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Checks that the dialog is showing before dismissing it, because onStart shows it only
        // when the dialog exists.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

}
