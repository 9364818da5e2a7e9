/*
 * Binder handed out by DownloadService.onBind, holding a reference back to that service.
 */
package com.belretra.smartdevice.services;

import android.os.Binder;

public class DownloadBinder extends Binder
{
	final DownloadService service;

	public DownloadBinder(DownloadService service)
	{
		super();
		this.service = service;
	}
}
