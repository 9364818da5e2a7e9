/*
 * Dispatches taps on the more-menu list to screens or dialogs by row position, starting each
 * screen from the owning fragment. Account-related rows send logged-out users to the login screen
 * instead, and the cache row asks for confirmation before ClearCacheClickListener clears it.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.AboutActivity;
import com.belretra.smartdevice.ui.FeedbackActivity;
import com.belretra.smartdevice.ui.LoginActivity;
import com.belretra.smartdevice.ui.MsgListActivity;
import com.belretra.smartdevice.ui.MyInfoActivity;
import com.belretra.smartdevice.ui.ShareFamilyActivity;
import com.belretra.smartdevice.ui.WebViewActivity;

class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MoreFragment moreFragment;

    MoreMenuItemClickListener(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A fresh intent is made per tap; each case sets its own target class, and the default
        // case leaves it unused.
        Intent intent = new Intent();
        // Cases are keyed on row position, so reordering the list rows changes which action runs;
        // positions outside 0 to 6 do nothing.
        switch (position) {
            case 0://个人信息
                // Positions 0, 1, 3 and 5 share this login gate: without a login the same tap
                // opens LoginActivity rather than the requested screen.
                if (!App.getInstance().isLogin()) {
                    intent.setClass(moreFragment.getMContext(), LoginActivity.class);
                } else {
                    intent.setClass(moreFragment.getMContext(), MyInfoActivity.class);
                }
                moreFragment.startActivity(intent);
                break;
            case 1://我的家庭
                if (!App.getInstance().isLogin()) {
                    intent.setClass(moreFragment.getMContext(), LoginActivity.class);
                } else {
                    intent.setClass(moreFragment.getMContext(), ShareFamilyActivity.class);
                }
                moreFragment.startActivity(intent);
                break;
            case 2://清除缓存
                // Clearing is not immediate: the dialog's cancel button has no listener and only
                // closes it, while the sure button runs the clear through ClearCacheClickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(moreFragment.getMContext());
                builder.setTitle("确定清除缓存？");
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(R.string.sure, new ClearCacheClickListener(this));
                builder.create().show();
                break;
            case 3://消息
                if (!App.getInstance().isLogin()) {
                    intent.setClass(moreFragment.getMContext(), LoginActivity.class);
                } else {
                    intent.setClass(moreFragment.getMContext(), MsgListActivity.class);
                }
                moreFragment.startActivity(intent);
                break;
            case 4://帮助中心
                // Help and About (position 6) open without a login check; help passes the screen
                // title and page address as the name and url extras.
                intent.setClass(moreFragment.getMContext(), WebViewActivity.class);
                intent.putExtra("name", "帮助中心");
                intent.putExtra("url", "http://api.smarthome.example/page/help");
                moreFragment.startActivity(intent);
                break;
            case 5://意见反馈
                if (!App.getInstance().isLogin()) {
                    intent.setClass(moreFragment.getMContext(), LoginActivity.class);
                } else {
                    intent.setClass(moreFragment.getMContext(), FeedbackActivity.class);
                }
                moreFragment.startActivity(intent);
                break;
            case 6://关于
                intent.setClass(moreFragment.getMContext(), AboutActivity.class);
                moreFragment.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
