/*
 * Runs App.clearAppCache off the calling thread and posts what 1 on success, or -1 on any
 * exception, to the given handler.
 */
package com.belretra.smartdevice.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.belretra.smartdevice.App;

final class CacheClearThread extends Thread {
    final Activity activity;
    final Handler handler;

    CacheClearThread(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            App app = (App) activity.getApplication();
            app.clearAppCache();
            msg.what = 1;
        } catch(Exception e) {
            e.printStackTrace();
            msg.what = -1;
        }
        // The message is sent in both outcomes, so the handler always receives exactly one message
        // per run.
        handler.sendMessage(msg);
    }
}
