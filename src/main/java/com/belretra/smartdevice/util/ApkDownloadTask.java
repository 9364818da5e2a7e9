/*
 * Downloads the update APK into the download directory and reports through the UpdateManager it
 * was given. It reads that object's update info, URL and cancelled flag, and writes its paths,
 * sizes and progress. Data streams into a .tmp file that is renamed to .apk only after the stream
 * ends, so an existing .apk counts as a finished download and is installed straight away. Progress
 * and outcome reach the UI only as empty messages on uiHandler: 0 when apkPath is null or an
 * IOException occurs, 1 after every read, and 2 after the rename.
 */
package com.belretra.smartdevice.util;

import android.os.Environment;

import com.belretra.smartdevice.ConfigStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class ApkDownloadTask implements Runnable {
	final UpdateManager controller;

	ApkDownloadTask(UpdateManager controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		try {
			String apkName = "SmartDeviceApp_"
				+ this.controller.updateInfo.getUpdate().getAndroid().getVersionName()
				+ ".apk";
			String tmpName = "SmartDeviceApp_"
				+ this.controller.updateInfo.getUpdate().getAndroid().getVersionName()
				+ ".tmp";

			// Paths are set only when external storage is mounted. Otherwise apkPath keeps
			// whatever value it had, and a null value leads to message 0.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				this.controller.savePath = ConfigStore.downloadDir;
				File dir = new File(this.controller.savePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				this.controller.apkPath = this.controller.savePath + apkName;
				this.controller.tmpPath = this.controller.savePath + tmpName;
			}

			if ((this.controller.apkPath == null)
					|| (this.controller.apkPath == "")) {
				this.controller.uiHandler.sendEmptyMessage(0);
			} else {
				File apkfile = new File(this.controller.apkPath);
				if (!apkfile.exists()) {
					File tmpFile = new File(this.controller.tmpPath);
					FileOutputStream fos = new FileOutputStream(tmpFile);
					URL url = new URL(this.controller.downloadUrl);

					HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
					conn.connect();
					int fileLength = conn.getContentLength();
					InputStream ins = conn.getInputStream();
					
					DecimalFormat df = new DecimalFormat("0.00");   

					this.controller.totalSize = df.format(fileLength / 1024f / 1024f) + "MB" ;

					byte[] buffer = new byte[1024];
					int downloadSize = 0;

					while (true) {
						int numReadBytes = ins.read(buffer);
						downloadSize += numReadBytes;
						this.controller.downloadedSize = df.format(downloadSize / 1024f / 1024f) + "MB" ;
						// Example: with fileLength 2097152 and downloadSize 524288, progress is 25
						// and downloadedSize is 0.50MB of 2.00MB.
						this.controller.progress = ((int) ((float) downloadSize / fileLength * 100.0F));
						this.controller.uiHandler.sendEmptyMessage(1);
						if (numReadBytes <= 0) {
							if (tmpFile.renameTo(apkfile)) {
								this.controller.uiHandler.sendEmptyMessage(2);
							}
							break;
						}

						fos.write(buffer, 0, numReadBytes);

						// Cancelling stops after the current chunk is written, leaves the .tmp
						// file in place and sends no message 2.
						if (this.controller.cancelled)
							break;
					}
					fos.close();
					ins.close();
				} else {
					this.controller.updateDialog.dismiss();	
					this.controller.installApk();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			this.controller.uiHandler.sendEmptyMessage(0);
		}
	}
}
