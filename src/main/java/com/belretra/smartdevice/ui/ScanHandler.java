/*
 * Drives the connect flow of ScanDeviceActivity from message codes, on the handler's thread. Code
 * 0 is the timeout. Code 1 means the device has joined and its feed id should be fetched. Code 2
 * means the feed id is ready and the device is registered with the server.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.os.Message;

import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.AppNavigator;

class ScanHandler extends Handler {
    final ScanDeviceActivity activity;

    ScanHandler(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                AppNavigator.showMessage(activity, "连接超时！");
                // The timeout path stops connecting and never contacts the cloud.
                activity.stopConnecting();
                break;
            case 1:
                // Smart connection is stopped before the feed id is requested, using the static
                // connector held on the activity class.
                ScanDeviceActivity.wifiConnector.stopSmartConnection();
                LogHelper.print("====获取feedid====", "====获取feedid===");
                activity.getFeedId(activity.deviceMac);
                break;
            case 2:
                LogHelper.print("====token  ===prouid", activity.deviceFeedId + "    " + activity.deviceProductId);

                // Connecting is stopped first. deviceFeedId, deviceProductId and deviceName must
                // already be set on the activity when code 2 arrives.
                activity.stopConnecting();
                LogHelper.print("====向服务器添加设备====", "向服务器添加设备");

                activity.addDeviceToCloud(activity.deviceFeedId,activity.deviceProductId,activity.deviceName);


                break;
            default:
                break;
        }

    }
}
