package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.ActivityStack;
import com.belretra.smartdevice.receivers.BroadcastUtil;

/**
 * Runs after all devices are deleted. It broadcasts an empty name, closes the info screen and
 * closes the device control screen.
 */
class DeleteAllDeviceNavigator implements Runnable {
    final DeleteAllDeviceCallback callback;

    DeleteAllDeviceNavigator(DeleteAllDeviceCallback deleteAllDeviceCallback) {
        callback = deleteAllDeviceCallback;
    }

    @Override
    public void run() {
        BroadcastUtil.sendDeviceChange(callback.activity, "");
        callback.activity.finish();
        ActivityStack.getInstance().finishActivity(ControlDeviceActivity.class);
    }
}
