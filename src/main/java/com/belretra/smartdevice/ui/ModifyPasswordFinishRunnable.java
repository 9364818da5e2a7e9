/*
 * Delayed step after a successful password change. It opens LoginActivity, then finishes the
 * activity held by the given ModifyPasswordCallback.
 */
package com.belretra.smartdevice.ui;

class ModifyPasswordFinishRunnable implements Runnable {

    final ModifyPasswordCallback callback;

    ModifyPasswordFinishRunnable(ModifyPasswordCallback callback) {
        this.callback = callback;

    }

    @Override
    public void run() {
        callback.activity.openActivity(LoginActivity.class);
        callback.activity.finish();
    }
}
