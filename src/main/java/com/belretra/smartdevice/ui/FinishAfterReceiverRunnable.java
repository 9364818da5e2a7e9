/*
 * Sends a device-change broadcast with an empty payload, then closes the activity held by the
 * delete-device callback it was given.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.receivers.BroadcastUtil;

/**
 * 关闭当前页面任务（ControlDeleteDeviceCallback）
 */
class FinishAfterReceiverRunnable implements Runnable {

    final ControlDeleteDeviceCallback outer;

    FinishAfterReceiverRunnable(ControlDeleteDeviceCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        BroadcastUtil.sendDeviceChange(outer.activity, "");
        outer.activity.finish();
    }

}
