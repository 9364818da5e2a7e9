/*
 * Drives the verification-code countdown display on ForgetPwdActivity. Each message's what field
 * carries the seconds remaining, and the callback switches between the send-code button and the
 * timer text.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ForgetPwdCountdownCallback implements Handler.Callback {

    final ForgetPwdActivity forgetPwdActivity;

    ForgetPwdCountdownCallback(ForgetPwdActivity activity) {
        forgetPwdActivity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Zero, negative or above-countdown values bring the button back. For example, with
        // countdown 60, what=60 shows "60秒" and what=0 restores the button.
        if (msg.what <= 0 || msg.what > forgetPwdActivity.countdown) {
            forgetPwdActivity.codeButton.setVisibility(View.VISIBLE);
            forgetPwdActivity.timerText.setVisibility(View.GONE);
        } else {
            forgetPwdActivity.codeButton.setVisibility(View.GONE);
            forgetPwdActivity.timerText.setVisibility(View.VISIBLE);
            forgetPwdActivity.timerText.setText(String.valueOf(msg.what) + "秒");
        }

        return false;
    }
}
