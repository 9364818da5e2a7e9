/*
 * Handles a tap on the whole row in checkable mode. It works out the opposite of the box's current
 * state, updates the adapter's selection list to match, and then sets the box so the view and the
 * list agree.
 */
package com.belretra.smartdevice.widget;

import android.view.View;

import com.belretra.smartdevice.bean.TDevice;

class DeviceToggleClickListener implements View.OnClickListener {
    final DeviceAdapter adapter;
    final DeviceViewHolder holder;
    final TDevice device;

    DeviceToggleClickListener(DeviceAdapter adapter, DeviceViewHolder holder, TDevice device) {
        this.adapter = adapter;
        this.holder = holder;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        boolean newCheckState = !holder.checkBox.isChecked();
        if (newCheckState) {
            adapter.selectedDevices.add(device);
        } else {
            adapter.selectedDevices.remove(device);
        }
        // Set after the list change. Binding left the box with no checked-change listener, so this
        // call only updates what is shown.
        holder.checkBox.setChecked(newCheckState);
    }
}
