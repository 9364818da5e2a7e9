package com.belretra.smartdevice.ui;

import com.alibaba.sdk.android.push.CommonCallback;
import com.belretra.smartdevice.util.LogHelper;

class PushBindCallback implements CommonCallback {

    final LoginCallback parent;

    PushBindCallback(LoginCallback loginCallback) {
        parent = loginCallback;
    }

    @Override
    public void onSuccess(String s) {
        LogHelper.print("===绑定账号成功===", "===绑定账号成功===");
    }

    @Override
    public void onFailed(String s, String s1) {
        LogHelper.print("===绑定账号失败===", "===绑定账号失败===");
    }
}
