/*
 * Timer task that counts down from countdownSeconds to 0, posting each value to activity.handler
 * one second apart. With 60 it sends 61 messages over about 61 seconds. An interrupt is printed
 * and the count carries on.
 */
package com.belretra.smartdevice.ui;

import android.os.Message;

import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {
    final RegisterActivity activity;

    RegisterCountdownTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = activity.countdownSeconds; i >= 0; i--) {
            Message msg = new Message();
            msg.what = i;
            activity.handler.sendMessage(msg);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
