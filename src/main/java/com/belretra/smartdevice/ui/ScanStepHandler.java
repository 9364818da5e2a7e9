/*
 * Advances the LED binding flow: background tasks and the countdown post a step number, and this
 * switch starts the next step on the handler's thread. Step 1 starts the info read, 2 the time
 * write, 3 the feedid fetch and 4 the cloud add, while 0 stops on timeout.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.os.Message;

import com.belretra.smartdevice.util.AppNavigator;

class ScanStepHandler extends Handler {
    final ScanLedDeviceActivity activity;

    ScanStepHandler(final ScanLedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                //连接超时
                AppNavigator.showMessage(activity, "连接超时！");
                activity.stopConnecting();
                break;
            case 1:
                ScanLedDeviceActivity.wifiConnector.stopSmartConnection();
                // The counter moves on before the task is created, because the task reads it as
                // the sequence of the request it builds.
                activity.nextCounterValue();
                new Thread(new ReadDeviceInfoTask(activity, activity.wifiManager)).start();
                break;
            case 2:
                //写入时间
                activity.nextCounterValue();
                new Thread(new WriteDeviceTimeTask(activity, activity.wifiManager)).start();
                break;
            case 3:
                //获取feedid
                activity.getFeedId(activity.deviceMac);
                break;
            case 4:
                //在后台添加设备
                activity.stopConnecting();
                // deviceFeedId holds the feedid stored by LedFeedIdCallback.
                activity.addLedToCloud(activity.deviceFeedId, "30001", "吸顶灯"
                );
                break;
            default:
                break;
        }
    }
}
