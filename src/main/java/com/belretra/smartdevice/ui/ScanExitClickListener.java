/*
 * Dialog button handler that finishes ScanDeviceActivity, whichever button index it is attached
 * to.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;

class ScanExitClickListener implements DialogInterface.OnClickListener {
    final ScanDeviceActivity activity;

    ScanExitClickListener(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
