/*
 * Broadcast receiver that applies a device's new "name" extra to ControlDeviceActivity, updating
 * its title and its device object. A null or empty name is ignored.
 */
package com.belretra.smartdevice.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceNameReceiver extends BroadcastReceiver {
    final ControlDeviceActivity activity;

    DeviceNameReceiver(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String name = intent.getStringExtra("name");
        if (name != null && !"".equals(name)) {
            // The title is replaced only when it already shows text; an empty title stays empty,
            // although the device is still renamed.
            if (!activity.titleText.getText().toString().equals("")) {
                activity.titleText.setText(name);
            }
            activity.device.setName(name);
        }
    }
}
