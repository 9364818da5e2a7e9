package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.receivers.BroadcastUtil;

/**
 * 关闭当前页面任务（DeleteDeviceCallback2）
 */
class FinishAfterReceiverRunnable implements Runnable {

    final DeleteDeviceCallback2 outer;

    FinishAfterReceiverRunnable(DeleteDeviceCallback2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The device-change broadcast, with an empty payload, goes out before the activity
        // finishes.
        BroadcastUtil.sendDeviceChange(outer.activity, "");
        outer.activity.finish();
    }

}
