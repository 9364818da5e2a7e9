package com.belretra.smartdevice.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class ShareRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NewShareActivity activity;

    ShareRefreshListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadDevices();
    }
}
