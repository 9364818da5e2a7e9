/*
 * Turns countdown messages into UI. A msg.what from 1 to countdownSeconds hides the button and
 * shows the seconds text; anything else brings the button back. With countdownSeconds 60, messages
 * 60 to 1 show text and 0 restores the button.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RegisterCountdownHandler implements Handler.Callback {
    final RegisterActivity activity;

    RegisterCountdownHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what > 0 && msg.what <= activity.countdownSeconds) {
            activity.sendCodeButton.setVisibility(View.GONE);
            activity.countdownText.setVisibility(View.VISIBLE);
            activity.countdownText.setText(msg.what + "秒");
        } else {
            activity.sendCodeButton.setVisibility(View.VISIBLE);
            activity.countdownText.setVisibility(View.GONE);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
