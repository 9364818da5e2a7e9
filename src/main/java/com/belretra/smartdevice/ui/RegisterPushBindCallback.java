/*
 * Result callback for the push-service account bind done after registration. Both outcomes only
 * write a fixed log line, and neither the error details nor the held register callback are read.
 */
package com.belretra.smartdevice.ui;

import com.alibaba.sdk.android.push.CommonCallback;

import com.belretra.smartdevice.util.LogHelper;

class RegisterPushBindCallback implements CommonCallback {

    final RegisterAccountCallback registerCallback;

    RegisterPushBindCallback(RegisterAccountCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        LogHelper.print("===绑定账号失败===","===绑定账号失败===");
    }

    @Override
    public void onSuccess(String response) {
        LogHelper.print("===绑定账号成功===","===绑定账号成功===");
    }

}
