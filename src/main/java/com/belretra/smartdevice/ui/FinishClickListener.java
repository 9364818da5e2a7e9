/*
 * Dialog button listener that closes ScanLedDeviceActivity; onClick ignores which button was
 * pressed and always calls finish.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final ScanLedDeviceActivity activity;

    FinishClickListener(final ScanLedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
