/*
 * Dialog button listener that sends the user from the LED scan screen to the system Wi-Fi settings
 * page. The pressed button ("which") is not read, so every button it is attached to does the same.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LedWifiSettingsClickListener implements DialogInterface.OnClickListener {
    final ScanLedDeviceActivity activity;

    LedWifiSettingsClickListener(final ScanLedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the system Wi-Fi settings by action string. The scan screen is not finished, so it
        // stays on the back stack.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }
}
