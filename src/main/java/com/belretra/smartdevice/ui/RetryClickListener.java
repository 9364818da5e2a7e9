/*
 * Click listener that restarts the connection attempt by calling startConnecting on
 * ScanLedDeviceActivity, whichever view was clicked.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ScanLedDeviceActivity activity;

    RetryClickListener(final ScanLedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startConnecting();
    }
}
