/*
 * Push service callback for the account unbind done at logout; both outcomes are only logged, and
 * nothing here retries, tells the user or changes state.
 */
package com.belretra.smartdevice.ui.fragments;

import com.alibaba.sdk.android.push.CommonCallback;
import com.belretra.smartdevice.util.LogHelper;

class UnbindAccountCallback implements CommonCallback {

    final LogoutClickListener logoutListener;

    UnbindAccountCallback(LogoutClickListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onSuccess(String response) {
        LogHelper.print("===解除绑定账号成功===", "===绑定账号成功===");
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        LogHelper.print("===解除绑定账号失败===", "===解除绑定账号失败===");
    }
}
