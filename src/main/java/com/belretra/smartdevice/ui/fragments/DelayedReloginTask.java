/*
 * Runnable that, when run, opens the login screen using the home fragment's context, reached
 * through the device list callback that created it.
 */
package com.belretra.smartdevice.ui.fragments;

import com.belretra.smartdevice.util.AppNavigator;

class DelayedReloginTask implements Runnable {

    final HomeDeviceListCallback deviceCallback;

    DelayedReloginTask(HomeDeviceListCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void run() {
        AppNavigator.openLogin(deviceCallback.homeFragment.getMContext());
    }
}
