/*
 * Timer task that posts each tick to the activity's UI thread, so the elapsed counter is only
 * changed there.
 */
package com.belretra.smartdevice.ui;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
    final ScanDeviceActivity activity;

    ScanTimerTask(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ScanTickRunnable(this));
    }
}
