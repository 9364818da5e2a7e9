/*
 * TimerTask that, each time the timer fires, sends a message with what 0 to the activity's
 * handler, so the handling runs on that handler's thread instead of the timer thread.
 */
package com.belretra.smartdevice.ui;

import android.os.Message;

import java.util.TimerTask;

class LampblackOfflineCheckTask extends TimerTask {

    final LampblackMachineActity activity;

    LampblackOfflineCheckTask(LampblackMachineActity lampblackMachineActity) {
        activity = lampblackMachineActity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }
}
