/*
 * Reports whether Wi-Fi is connected by asking ConnectivityManager for the TYPE_WIFI network info;
 * a device on mobile data alone gets false.
 */
package com.belretra.smartdevice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    //判断手机是否连接到wifi上
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo =connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();// Wifi 已连接
    }
}
