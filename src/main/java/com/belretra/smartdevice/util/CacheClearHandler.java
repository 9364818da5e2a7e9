/*
 * Shows a success toast when the message's what is 1 and a failure toast for any other value, on
 * the looper the handler was created on.
 */
package com.belretra.smartdevice.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class CacheClearHandler extends Handler {
    final Activity activity;

    CacheClearHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        if (msg.what == 1)
            AppNavigator.showMessage(activity, "缓存清除成功");
        else
            AppNavigator.showMessage(activity, "缓存清除失败");
    }
}
