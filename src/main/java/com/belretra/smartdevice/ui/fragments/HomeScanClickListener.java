/*
 * Opens the device scanning screen from the home scan button, using the fragment's host activity
 * rather than getMContext() as the context.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.belretra.smartdevice.ui.ScanDeviceActivity;

class HomeScanClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    HomeScanClickListener(HomeFragment fragment) {
        homeFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(homeFragment.getActivity(), ScanDeviceActivity.class);
        homeFragment.startActivity(intent);
    }
}
