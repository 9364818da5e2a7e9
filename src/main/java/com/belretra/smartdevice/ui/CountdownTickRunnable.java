/*
 * Runs on the UI thread once per timer tick and counts elapsedSeconds; when the count reaches 60
 * it posts handler message 0, the connection timeout.
 */
package com.belretra.smartdevice.ui;

class CountdownTickRunnable implements Runnable {
    final CountdownTimerTask timerTask;

    CountdownTickRunnable(final CountdownTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        ScanLedDeviceActivity activity = timerTask.activity;
        if (activity.elapsedSeconds == 60) {
            activity.sendHandlerMessage(0);
        }
        activity.elapsedSeconds++;
    }
}
