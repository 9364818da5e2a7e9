/*
 * Runs after a successful password reset: it shows a message, opens LoginActivity and finishes the
 * reset screen, in that order.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.util.AppNavigator;

class ForgetPwdResetSuccessRunnable implements Runnable {

    final ForgetPwdResetCallback callback;

    ForgetPwdResetSuccessRunnable(ForgetPwdResetCallback callback) {
        this.callback = callback;

    }

    @Override
    public void run() {
        AppNavigator.showMessage(callback.registerActivity, "密码设置成功，请重新登录");
        callback.registerActivity.openActivity(LoginActivity.class);
        callback.registerActivity.finish();
    }
}
