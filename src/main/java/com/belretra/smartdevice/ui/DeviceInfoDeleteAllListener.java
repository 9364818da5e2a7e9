/*
 * Dialog click listener that forwards every click it receives to
 * DeviceInfoActivity.deleteAllDevices. Which buttons trigger the deletion depends only on where
 * the listener is attached.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;

/**
 * Confirming this dialog deletes every device. The button index is ignored.
 */
class DeviceInfoDeleteAllListener implements DialogInterface.OnClickListener {
    final DeviceInfoActivity activity;

    DeviceInfoDeleteAllListener(DeviceInfoActivity deviceInfoActivity) {
        activity = deviceInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteAllDevices();
    }
}
