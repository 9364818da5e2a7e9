/*
 * Opens the control screen for a tapped device on the home list. The device is read from the
 * fragment's adapter by position and passed as a serializable extra. A device whose product name
 * is 油烟机 goes to the native range-hood page instead, with its feedid passed as MAC. Long presses
 * are left unconsumed.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.belretra.smartdevice.widget.OnDeviceItemClickListener;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.ui.ControlDeviceActivity;
import com.belretra.smartdevice.ui.LampblackMachineActity;

class DeviceItemClickListener implements OnDeviceItemClickListener {
    final HomeFragment homeFragment;

    DeviceItemClickListener(HomeFragment fragment) {
        homeFragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter's device list directly, so it must lie inside that
        // list.
        TDevice device = homeFragment.adapter.devices.get(position);
        Intent intent = new Intent();
        intent.setClass(homeFragment.getMContext(), ControlDeviceActivity.class);
        // 油烟机由原生页面控制：设备的 feedid 即中转服务器认的 MAC
        if ("油烟机".equals(device.getProduct_name())) {
            intent.setClass(homeFragment.getMContext(), LampblackMachineActity.class);
            intent.putExtra("MAC", device.getFeedid());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("TDevice", device);
        intent.putExtras(bundle);
        homeFragment.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
