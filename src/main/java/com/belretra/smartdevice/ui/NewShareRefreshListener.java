/*
 * Pull-to-refresh listener for the share screen. Each swipe calls activity.loadDevices, and
 * nothing here stops the spinner.
 */
package com.belretra.smartdevice.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class NewShareRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NewShareActivity activity;

    NewShareRefreshListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadDevices();
    }
}
