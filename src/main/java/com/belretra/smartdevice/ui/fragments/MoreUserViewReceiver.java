/*
 * Broadcast receiver that refreshes the more fragment's user view whenever it receives an intent,
 * without looking at the intent's contents.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MoreUserViewReceiver extends BroadcastReceiver {

    final MoreFragment moreFragment;

    MoreUserViewReceiver(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        moreFragment.setupUserView();
    }
}
