/*
 * Handles the logout confirmation: unbinds the push account, clears stored login info, broadcasts
 * the user change and closes the dialog.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.DialogInterface;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.receivers.BroadcastUtil;

class LogoutClickListener implements DialogInterface.OnClickListener {

    final MoreFragment moreFragment;

    LogoutClickListener(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The unbind result only goes to a logging callback, so the local logout below proceeds
        // whatever that outcome is.
        PushServiceFactory.getCloudPushService().unbindAccount(new UnbindAccountCallback(this));
        App.getInstance().clearLoginInfo();//清除缓存项
        BroadcastUtil.sendUserChange(App.getInstance());
        dialog.dismiss();
    }
}
