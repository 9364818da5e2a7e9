/*
 * Toolbar menu handler for MsgListActivity. The action_set item opens MessageSetActivity with an
 * explicit Intent. Other items do nothing, but every click is still reported as handled by
 * returning true.
 */
package com.belretra.smartdevice.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belretra.smartdevice.R;

class MsgListMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final MsgListActivity activity;

    MsgListMenuItemClickListener(MsgListActivity msgListActivity) {
        activity = msgListActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set:
                Intent intent = new Intent();
                intent.setClass(activity, MessageSetActivity.class);
                activity.startActivity(intent);
                break;
        }
        return true;
    }
}
