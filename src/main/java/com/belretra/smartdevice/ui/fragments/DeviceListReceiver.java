/*
 * Broadcast receiver that reloads the home fragment's device list on any intent it receives; the
 * intent's action and extras are not inspected.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceListReceiver extends BroadcastReceiver {

    final HomeFragment homeFragment;

    DeviceListReceiver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        homeFragment.loadDeviceList();
    }
}
