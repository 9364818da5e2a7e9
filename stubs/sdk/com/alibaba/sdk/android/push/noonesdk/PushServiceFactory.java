// Stand-in for the Aliyun push SDK's PushServiceFactory (not served by any registry): hands out
// the one in-process CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService();

    public static void init(Context context) {
        // nothing to set up: the service lives in this process
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
