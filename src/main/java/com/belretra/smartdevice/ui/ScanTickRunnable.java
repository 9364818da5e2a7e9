/*
 * Runs one timer tick on the UI thread. It counts elapsed seconds and sends timeout message 0 when
 * the count equals 30.
 */
package com.belretra.smartdevice.ui;

class ScanTickRunnable implements Runnable {
    final ScanTimerTask timer;

    ScanTickRunnable(ScanTimerTask timer) {
        this.timer = timer;
    }

    @Override
    public void run() {

        // 30 秒后发送超时消息
        if (timer.activity.elapsedSeconds == 30) {

            // Equality means message 0 is sent once, even if ticks continue.
            timer.activity.sendHandlerMessage(0);
        }
        timer.activity.elapsedSeconds++;
    }
}
