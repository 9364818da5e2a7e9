package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.ActivityStack;
import com.belretra.smartdevice.receivers.BroadcastUtil;

/**
 * Runs after a successful delete. It broadcasts an empty name as the change, closes the info
 * screen and closes the device control screen.
 */
class DeleteDeviceNavigator implements Runnable {
    final DeleteDeviceCallback callback;

    DeleteDeviceNavigator(DeleteDeviceCallback deleteDeviceCallback) {
        callback = deleteDeviceCallback;
    }

    @Override
    public void run() {
        BroadcastUtil.sendDeviceChange(callback.activity, "");
        callback.activity.finish();
        ActivityStack.getInstance().finishActivity(ControlDeviceActivity.class);
    }
}
