/*
 * Click listener that closes the owning ControlDeviceActivity by calling finish(). It does this
 * whichever view it is registered on; the clicked view is ignored.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class ControlDeviceBackClickListener implements View.OnClickListener {

    final ControlDeviceActivity activity;

    ControlDeviceBackClickListener(ControlDeviceActivity controlDeviceActivity) {
        activity = controlDeviceActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
