/*
 * Downloads an APK in the background once bound and then starts the system installer for it.
 * onBind reads the URL and title from the intent, builds savePath and the progress notification,
 * and starts a DownloadTask thread that calls downloadFile. Progress, completion and failure are
 * posted as messages to a DownloadHandler, which updates the notification and calls installApk.
 * Android runs onCreate before onBind, which supplies the binder and notificationManager.
 */
package com.belretra.smartdevice.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.belretra.smartdevice.ConfigStore;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.callback.ResultCallback;
import com.belretra.smartdevice.util.FileUtils;
import com.belretra.smartdevice.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk服务
 */
public class DownloadService extends Service
{
	Context context;
	boolean completed;
	private DownloadBinder binder;
	//下载地址
	String downloadUrl;
	//保存Apk地址
	String savePath;
	private int progress;
	private boolean finished;
	NotificationManager notificationManager;
	Notification notification;
	Notification.Builder notificationBuilder;
	private final String downloadTag = "download";
	Handler handler;
	String progressFormat;
	private ResultCallback progressListener;

	private Runnable downloadRunnable;

	public DownloadService()
	{
		progressFormat = "正在下载%s";
		savePath = ConfigStore.downloadDir;

		//标记下载是否完成
		completed = false;
		context = this;
		//消息处理
		handler = new DownloadHandler(this);

		// The handler above is bound to the looper of the thread constructing the service, so
		// messages sent from the download thread are handled there; the task reads downloadUrl and
		// savePath only when it runs, after onBind has set them.
		downloadRunnable = new DownloadTask(this);
	}

	private String getFileName(String path)
	{
		return path != null && !StringHelper.isBlank(path) ? path.substring(path.lastIndexOf("/")) : "";
	}

	/**
	 * 安装apk
	 */
	final void installApk()
	{
		File file = new File(savePath);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileUtils.installUri(context, file), "application/vnd.android.package-archive");
		// A service has no task of its own to start the installer in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * Streams urlStr into file, overwriting it, and returns the byte count. Only a 404 becomes an
	 * exception here; other HTTP errors surface when getInputStream throws, and every exception
	 * propagates after the finally block releases the connection and streams.
	 */
	public long downloadFile(String urlStr, File file) throws Exception
	{
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		long bytesTransferred = 0;

		int progressStep = 0;
		int fileLength = 0;

		HttpURLConnection connection = null;

		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			fileLength = connection.getContentLength();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			inputStream = connection.getInputStream();
			outputStream = new FileOutputStream(file, false);

			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, bytesRead);
				bytesTransferred += bytesRead;

				// 每增加10%通知一次进度
				if (progressStep == 0 || (int) (100 * bytesTransferred / fileLength) - 10 >= progressStep) {
					// Progress goes out in 10-point steps, at most one per 1024-byte read: the
					// first read always reports 10, and each later report of s+10 waits until the
					// real percentage reaches s+10. The report of 100, which DownloadHandler
					// treats as completion, needs the transfer to reach the full content length.
					progressStep += 10;

					Message message = handler.obtainMessage();
					message.what = 1;
					message.arg1 = progressStep;
					handler.sendMessage(message);

					if (progressListener != null) {
						progressListener.onResult(progress);
					}
				}
			}

			//下载完成了
			handler.sendEmptyMessage(0);
			// Message 0 is queued after every progress message, so the handler processes the final
			// progress update before it cancels the notification and launches the installer.
			finished = true;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}

			if (inputStream != null) {
				inputStream.close();
			}

			if (outputStream != null) {
				outputStream.close();
			}
		}
		return bytesTransferred;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The file name is appended to savePath and the intent's title replaces the %s in
		// progressFormat before the download thread starts.
		downloadUrl = intent.getStringExtra("download_url");
		savePath += getFileName(downloadUrl);
		progressFormat = String.format(progressFormat, intent.getStringExtra("title"));
		// The notification whose view DownloadHandler fills with the progress.
		notificationBuilder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContent(new RemoteViews(getPackageName(), R.layout.notification_download));
		notification = notificationBuilder.build();
		new Thread(downloadRunnable).start();
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		binder = new DownloadBinder(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		stopForeground(true);
	}
}
