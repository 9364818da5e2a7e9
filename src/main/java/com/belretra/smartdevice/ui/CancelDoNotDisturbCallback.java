/*
 * Reports the result of a push-service request that cancels do-not-disturb. The push SDK calls
 * onSuccess or onFailed, and each one shows a toast on the owning MessageSetActivity; a failure
 * toast also carries the SDK's error message.
 */
package com.belretra.smartdevice.ui;

import com.alibaba.sdk.android.push.CommonCallback;
import com.belretra.smartdevice.util.ToastHelper;

class CancelDoNotDisturbCallback implements CommonCallback {

    final MessageSetActivity activity;

    CancelDoNotDisturbCallback(MessageSetActivity messageSetActivity) {
        activity = messageSetActivity;
    }

    @Override
    public void onSuccess(String response) {
        ToastHelper.showToast(activity, "设置取消免打扰成功");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        ToastHelper.showToast(activity, "设置取消免打扰失败" + errorMessage);
    }
}
