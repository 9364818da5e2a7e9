/*
 * Handles toolbar menu clicks on the add-device screen. The queries item opens WebViewActivity on
 * a fixed guide page passed as the "url" extra. No "name" extra is set, so the web screen's title
 * gets null.
 */
package com.belretra.smartdevice.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belretra.smartdevice.R;

class AddDeviceMenuListener implements Toolbar.OnMenuItemClickListener {
    final AddDeviceActivity activity;

    AddDeviceMenuListener(AddDeviceActivity addDeviceActivity) {
        activity = addDeviceActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_queries:
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("url", "http://api.cloud.example/page/guide");
                activity.startActivity(intent);
                break;
        }
        // Returns true for every item, including ids the switch ignores, so each click counts as
        // handled.
        return true;
    }
}
