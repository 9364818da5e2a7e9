/*
 * Handles the reply to a share request from NewShareActivity and carries the text to share through
 * other channels. A progress dialog spans the request. Status 0 shows a confirmation and, one
 * second later, runs ShareSdkInitTask, which reads this callback's activity and shareText. Other
 * statuses toast the server's "msg", and a request failure shows a share-failed message.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ShareRequestCallback extends ResponseHandler {
    final NewShareActivity activity;
    /**
     * The text is held here because ShareSdkInitTask reads it from the callback, not from the
     * activity.
     */
    final String shareText;

    ShareRequestCallback(NewShareActivity activity, String shareText) {
        this.activity = activity;
        this.shareText = shareText;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onFailure(int errorCode, String content) {
        super.onFailure(errorCode, content);
        AppNavigator.showMessage(activity,"分享失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====newShare success====", content);
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                AppNavigator.showMessage(activity,"分享列表已创建");
                //分享到其他方式
                new Handler().postDelayed(new ShareSdkInitTask(this), 1000);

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
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
