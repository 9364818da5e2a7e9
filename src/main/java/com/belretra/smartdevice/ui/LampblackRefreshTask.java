/*
 * Timer task that asks LampblackMachineActity to send its status query on each scheduled run. It
 * runs on the Timer's own thread.
 */
package com.belretra.smartdevice.ui;

import java.util.TimerTask;

class LampblackRefreshTask extends TimerTask {

    final LampblackMachineActity activity;

    LampblackRefreshTask(LampblackMachineActity lampblackMachineActity) {
        activity = lampblackMachineActity;
    }

    @Override
    public void run() {
        activity.sendQuery();
    }
}
