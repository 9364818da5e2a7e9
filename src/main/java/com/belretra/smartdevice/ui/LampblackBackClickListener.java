/*
 * Click listener that closes the owning LampblackMachineActity through finish(). The clicked view
 * itself is ignored.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class LampblackBackClickListener implements View.OnClickListener {

    final LampblackMachineActity activity;

    LampblackBackClickListener(LampblackMachineActity lampblackMachineActity) {
        activity = lampblackMachineActity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
