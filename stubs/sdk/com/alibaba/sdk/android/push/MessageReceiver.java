// Stand-in for the Aliyun push SDK's MessageReceiver (not served by any registry): the receiving
// side. A BroadcastReceiver that reads the push broadcast and hands it to onMessage,
// onNotification, onNotificationOpened or onNotificationRemoved.
// Broadcasts: action com.alibaba.sdk.android.push.RECEIVE with extra "type" = "message"
// (extras messageId, title, content) or "notification" (title, summary, extraMap as a
// HashMap<String,String>); com.alibaba.push2.action.NOTIFICATION_OPENED (title, summary,
// extraMap as a String); com.alibaba.push2.action.NOTIFICATION_REMOVED (messageId).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    static final String TAG = "MessageReceiver";
    static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public abstract void onMessage(Context context, CPushMessage cPushMessage);

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationRemoved(Context context, String messageId);

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String name = getClass().getSimpleName();
        if (ACTION_RECEIVE.equals(action)) {
            if ("message".equals(intent.getStringExtra("type"))) {
                String messageId = intent.getStringExtra("messageId");
                Log.i(TAG, name + " onMessage " + messageId);
                onMessage(context, new CPushMessage(messageId, intent.getStringExtra("title"),
                        intent.getStringExtra("content")));
            } else if ("notification".equals(intent.getStringExtra("type"))) {
                String title = intent.getStringExtra("title");
                Log.i(TAG, name + " onNotification " + title);
                onNotification(context, title, intent.getStringExtra("summary"),
                        (Map<String, String>) intent.getSerializableExtra("extraMap"));
            }
        } else if (ACTION_OPENED.equals(action)) {
            String title = intent.getStringExtra("title");
            Log.i(TAG, name + " onNotificationOpened " + title);
            onNotificationOpened(context, title, intent.getStringExtra("summary"),
                    intent.getStringExtra("extraMap"));
        } else if (ACTION_REMOVED.equals(action)) {
            String messageId = intent.getStringExtra("messageId");
            Log.i(TAG, name + " onNotificationRemoved " + messageId);
            onNotificationRemoved(context, messageId);
        }
    }
}
