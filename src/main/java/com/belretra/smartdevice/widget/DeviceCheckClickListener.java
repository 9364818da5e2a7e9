/*
 * Runs when the check box itself is tapped. The box has already flipped by then, so its new state
 * decides whether the device joins or leaves the adapter's selection list.
 */
package com.belretra.smartdevice.widget;

import android.view.View;

import com.belretra.smartdevice.bean.TDevice;

class DeviceCheckClickListener implements View.OnClickListener {
    final DeviceAdapter adapter;
    final DeviceViewHolder holder;
    final TDevice device;

    DeviceCheckClickListener(DeviceAdapter adapter, DeviceViewHolder holder, TDevice device) {
        this.adapter = adapter;
        this.holder = holder;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkBox.isChecked()) {
            adapter.selectedDevices.add(device);
        } else {
            adapter.selectedDevices.remove(device);
        }
    }
}
