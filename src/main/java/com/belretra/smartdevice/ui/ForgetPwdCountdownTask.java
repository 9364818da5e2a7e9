/*
 * Timer task that counts down on its own thread. Starting at the activity's countdown value, it
 * sends one message per second down to 0, with the remaining seconds in what. For example, a
 * countdown of 3 sends 3, 2, 1, 0.
 */
package com.belretra.smartdevice.ui;

import android.os.Message;

import java.util.TimerTask;

class ForgetPwdCountdownTask extends TimerTask {
    final ForgetPwdActivity activity;

    ForgetPwdCountdownTask(ForgetPwdActivity forgetPwdActivity) {
        activity = forgetPwdActivity;
    }

    @Override
    public void run() {
        for (int i = activity.countdown; i >= 0; i--) {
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
