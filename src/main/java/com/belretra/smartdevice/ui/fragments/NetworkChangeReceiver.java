/*
 * On a network change broadcast, requests the home fragment's weather forecast once a connection
 * is usable.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {

    final HomeFragment homeFragment;

    NetworkChangeReceiver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectionManager = (ConnectivityManager) homeFragment.getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

        // A null active network means no connection; only an available one triggers the forecast,
        // while offline broadcasts are ignored with no retry here.
        if (networkInfo != null && networkInfo.isAvailable()) {
            homeFragment.getWeatherForecast();
        }
    }
}
