/*
 * Initialises ShareSDK with the adapter's context and builds a share text from the device name, a
 * fixed prefix and the recipient's name. It then passes that text to AppNavigator.share.
 */
package com.belretra.smartdevice.widget;

import android.app.Activity;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.belretra.smartdevice.bean.ShareInfo;
import com.belretra.smartdevice.util.AppNavigator;

class ShareDetailClickListener implements View.OnClickListener {
    final ShareDetailAdapter adapter;
    final ShareInfo.DetailInfoBean bean;

    ShareDetailClickListener(ShareDetailAdapter adapter, ShareInfo.DetailInfoBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        ShareSDK.initSDK(adapter.context);
        String share = bean.getDevice_name() + "分享给 " + bean.getName();
        // The cast requires the adapter to have been created with an Activity context; any other
        // Context throws ClassCastException here.
        AppNavigator.share((Activity) adapter.context, "示例应用", share, "https://app.example/download", "https://app.example/download");
    }
}
