package com.belretra.smartdevice.ui;

class ModifyPasswordFinishRunnable implements Runnable {

    final ModifyPasswordCallback callback;

    ModifyPasswordFinishRunnable(ModifyPasswordCallback callback1) {
        callback = callback1;

    }

    @Override
    public void run() {
        callback.activity.openActivity(LoginActivity.class);
        callback.activity.finish();
    }
}
