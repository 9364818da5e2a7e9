/*
 * Delayed step of the share flow. It initialises ShareSDK with the activity, then opens the share
 * screen through AppNavigator with the callback's shareText and a fixed title and link.
 */
package com.belretra.smartdevice.ui;

import cn.sharesdk.framework.ShareSDK;

import com.belretra.smartdevice.util.AppNavigator;

class ShareSdkInitTask implements Runnable {

    final ShareRequestCallback callback;

    ShareSdkInitTask(ShareRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ShareSDK.initSDK(callback.activity);
        AppNavigator.share(callback.activity, "示例应用", callback.shareText, "https://download.example/app", "https://download.example/app");
    }
}
