/*
 * Runnable started on a new thread by DownloadService.onBind: it makes sure the download directory
 * exists, downloads into the service's savePath, and on any exception sends message 2 so the
 * handler clears the notification.
 */
package com.belretra.smartdevice.services;

import com.belretra.smartdevice.ConfigStore;

import java.io.File;

class DownloadTask implements Runnable
{
	final DownloadService service;

	DownloadTask(DownloadService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		File file = new File(ConfigStore.downloadDir);
		if(!file.exists()) {
			file.mkdirs();
		}

		file = new File(service.savePath);

		try {
			service.downloadFile(service.downloadUrl, file);
		} catch (Exception e) {
			e.printStackTrace();
			service.handler.sendEmptyMessage(2);
		}
	}
}
