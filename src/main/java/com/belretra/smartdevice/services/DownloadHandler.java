/*
 * Runs download events on the looper of the service's handler: message 0 clears the notification
 * and starts the APK install, message 1 updates or finalizes progress from arg1, and message 2,
 * sent by DownloadTask on failure, clears the notification. It reads and rewrites
 * DownloadService's package-private notification fields directly.
 */
package com.belretra.smartdevice.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.MainActivity;

class DownloadHandler extends Handler
{
	final DownloadService service;

	DownloadHandler(DownloadService service)
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what) {
			case 0:
				service.notificationManager.cancel(0);
				service.installApk();
				break;
			case 1:
				int percent = message.arg1;
				// Below 100 the custom layout's label and bar are updated in place; for example
				// arg1 30 shows progressFormat followed by "(30%)" and a bar at 30 of 100.
				if (percent < 100) {
					RemoteViews remoteViews = service.notification.contentView;
					remoteViews.setTextViewText(R.id.tv_download_state, service.progressFormat + "(" + percent + "%)");
					remoteViews.setProgressBar(R.id.pb_download, 100, percent, false);
				} else {
					Intent intent = new Intent(service.context, MainActivity.class);
					intent.putExtra("completed", "yes");
					PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					service.notificationBuilder.setContentIntent(pendingIntent);
					service.notificationBuilder.setContentTitle("\u4E0B\u8F7D\u5B8C\u6210");
					service.notificationBuilder.setContentText("\u6587\u4EF6\u5DF2\u4E0B\u8F7D\u5B8C\u6BD5");
					// Clearing the custom view lets the completion notification use the builder's
					// title and text, and FLAG_AUTO_CANCEL dismisses it when it is tapped.
					service.notificationBuilder.setContent(null);
					service.notification = service.notificationBuilder.build();
					service.notification.flags = Notification.FLAG_AUTO_CANCEL;
					service.notificationManager.notify(0, service.notification);
					service.completed = true;
					service.stopSelf();
				}
				service.notificationManager.notify(0, service.notification);
				break;
			case 2:
				service.notificationManager.cancel(0);
				break;
			default:
				break;
		}
	}

}
