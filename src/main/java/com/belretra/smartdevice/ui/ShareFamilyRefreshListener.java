/*
 * Connects the share screen's swipe-refresh gesture to the activity's share-list loader; it keeps
 * no state of its own beyond the activity.
 */
package com.belretra.smartdevice.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 刷新分享监听
 */
class ShareFamilyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ShareFamilyActivity activity;

    ShareFamilyRefreshListener(ShareFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the share list.
        activity.loadShareInfos();
    }

}
