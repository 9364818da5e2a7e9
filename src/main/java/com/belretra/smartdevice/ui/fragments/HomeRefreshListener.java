/*
 * Handles a pull-to-refresh on the home screen. With a non-null, non-empty token it reloads the
 * device list; otherwise it turns the refresh spinner off directly.
 */
package com.belretra.smartdevice.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.belretra.smartdevice.App;

class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HomeFragment homeFragment;

    HomeRefreshListener(HomeFragment fragment) {
        homeFragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().getToken() != null && "".equals(App.getInstance().getToken()) == false) {
            homeFragment.loadDeviceList(); //加载智能设备
        } else {
            homeFragment.mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
