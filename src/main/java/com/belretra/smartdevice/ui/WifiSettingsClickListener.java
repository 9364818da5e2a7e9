/*
 * Dialog button handler that opens the system Wi-Fi settings screen over ScanDeviceActivity.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final ScanDeviceActivity activity;

    WifiSettingsClickListener(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The scan screen is not finished, and because startActivity is used, no result comes back
        // to it.
        activity.startActivity(intent);

    }

}
