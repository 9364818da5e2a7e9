/*
 * Dialog button handler: whichever button it is attached to calls deleteDevice on the activity's
 * current device.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;

class DeviceInfoConfirmListener implements DialogInterface.OnClickListener {
    final DeviceInfoActivity activity;

    DeviceInfoConfirmListener(DeviceInfoActivity deviceInfoActivity) {
        activity = deviceInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteDevice(activity.device);
    }
}
