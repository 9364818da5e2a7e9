/*
 * Result callback for binding the logged-in account to the push service. Either outcome only
 * writes a fixed log line, and the error code, message and response are not logged.
 */
package com.belretra.smartdevice.ui;

import com.alibaba.sdk.android.push.CommonCallback;
import com.belretra.smartdevice.util.LogHelper;

class LoginPushBindCallback implements CommonCallback {

    final LoginCallback parent;

    LoginPushBindCallback(LoginCallback loginCallback) {
        parent = loginCallback;
    }

    @Override
    public void onSuccess(String response) {
        LogHelper.print("===绑定账号成功===", "===绑定账号成功===");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        LogHelper.print("===绑定账号失败===", "===绑定账号失败===");
    }
}
