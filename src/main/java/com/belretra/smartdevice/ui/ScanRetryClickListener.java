/*
 * Click handler that retries the device connection by calling the activity's startConnecting.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class ScanRetryClickListener implements View.OnClickListener {
    final ScanDeviceActivity activity;

    ScanRetryClickListener(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startConnecting();
    }
}
