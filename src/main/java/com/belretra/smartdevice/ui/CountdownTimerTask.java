/*
 * Timer callback that moves each tick onto the activity's UI thread by posting a
 * CountdownTickRunnable there.
 */
package com.belretra.smartdevice.ui;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final ScanLedDeviceActivity activity;

    CountdownTimerTask(final ScanLedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
