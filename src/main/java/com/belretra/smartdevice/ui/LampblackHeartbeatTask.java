package com.belretra.smartdevice.ui;

import android.os.Message;

import java.util.TimerTask;

class LampblackHeartbeatTask extends TimerTask {

    final LampblackMachineActity activity;

    LampblackHeartbeatTask(LampblackMachineActity lampblackMachineActity) {
        activity = lampblackMachineActity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }
}
