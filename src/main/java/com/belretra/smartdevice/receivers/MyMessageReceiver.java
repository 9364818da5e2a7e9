/*
 * Receives the push SDK's callbacks for pushed messages and notification events and only logs them
 * under one tag, showing and storing nothing. Notification extras arrive as a map when a
 * notification is received but as a single string when it is opened.
 */
package com.belretra.smartdevice.receivers;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.belretra.smartdevice.util.LogHelper;

import java.util.Map;

/**
 * 阿里推送通知监听
 */
public class MyMessageReceiver extends MessageReceiver
{
	@Override
	public void onMessage(Context context, CPushMessage cPushMessage)
	{
		// Reading the title is wrapped so that a failure while reading the message is logged
		// instead of escaping the callback.
		try {
			LogHelper.print("===MessageReceiver===", "收到一条推送消息 ： " + cPushMessage.getTitle());
		} catch (Exception e) {
			LogHelper.print("===MessageReceiver===", e.toString());
		}
	}

	@Override
	public void onNotification(Context context, String title, String summary, Map<String, String> extraMap)
	{
		// A null extras map is logged as an empty custom payload; the title is logged afterwards
		// in both cases.
		if (extraMap != null) {
			for (Map.Entry<String, String> item : extraMap.entrySet()) {
				LogHelper.print("===MessageReceiver===", "@Get diy param : Key=" + item.getKey() + " , Value=" + item.getValue());
			}
		} else {
			LogHelper.print("===MessageReceiver===", "@收到通知 && 自定义消息为空");
		}
		LogHelper.print("===MessageReceiver===", "收到一条推送通知 ： " + title);
	}

	@Override
	public void onNotificationOpened(Context context, String title, String summary, String extraMap)
	{
		LogHelper.print("===MessageReceiver===", "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
	}

	@Override
	public void onNotificationRemoved(Context context, String messageId)
	{
		LogHelper.print("===MessageReceiver===", "onNotificationRemoved ： " + messageId);
	}
}
