/*
 * Toolbar menu handler for MyInfoActivity. The action_save item calls updateUserInfo(). Every
 * item, matched or not, is reported as handled by returning true.
 */
package com.belretra.smartdevice.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belretra.smartdevice.R;

class MyInfoMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final MyInfoActivity activity;

    MyInfoMenuItemClickListener(MyInfoActivity myInfoActivity) {
        activity = myInfoActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                activity.updateUserInfo();
                break;

            default:
                break;
        }

        return true;
    }
}
