/*
 * Toolbar menu listener for the device info screen: the save item hands the activity's own device
 * to saveDevice, and every tap returns true.
 */
package com.belretra.smartdevice.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belretra.smartdevice.R;

class SaveMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

	final DeviceInfoActivity activity;

	SaveMenuItemClickListener(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.action_save:
				activity.saveDevice(activity.device);
				break;
		}
		return true;
	}
}
