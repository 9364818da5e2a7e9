/*
 * Broadcast receiver bound to one HomeFragment through its constructor. Every delivery calls that
 * fragment's setupUserView, so the fragment is its only state.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the home fragment's user view on any delivery. The intent's contents are ignored.
 */
class HomeUserViewReceiver extends BroadcastReceiver {

    final HomeFragment homeFragment;

    HomeUserViewReceiver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        homeFragment.setupUserView();
    }
}
