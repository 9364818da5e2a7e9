/*
 * Swipe-to-refresh listener that reloads MsgListActivity's message list by calling loadMessages()
 * on every pull.
 */
package com.belretra.smartdevice.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class MsgListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MsgListActivity activity;
    MsgListRefreshListener(MsgListActivity msgListActivity) { activity = msgListActivity; }

    @Override
    public void onRefresh() {
        activity.loadMessages();
    }
}
