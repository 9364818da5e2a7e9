/*
 * Handles toolbar menu taps on the control screen: the more item opens DeviceInfoActivity, passing
 * the activity's current device along in the intent extras.
 */
package com.belretra.smartdevice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belretra.smartdevice.R;

class DeviceMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

	final ControlDeviceActivity activity;

	DeviceMenuItemClickListener(ControlDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		Intent intent = null;
		Bundle bundle = null;
		switch (menuItem.getItemId()) {
			case R.id.action_more:
				intent = new Intent();
				intent.setClass(activity, DeviceInfoActivity.class);
				bundle = new Bundle();
				// The device travels under the key TDevice, so the reading side has to use that
				// same key.
				bundle.putSerializable("TDevice", activity.device);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				break;
		}
		// Returns true for every item id, including ones other than action_more, so each tap
		// counts as handled.
		return true;
	}
}
