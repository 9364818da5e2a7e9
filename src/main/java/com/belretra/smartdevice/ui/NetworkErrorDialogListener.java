/*
 * When the no-network dialog's button is pressed, closing the control activity is posted to run
 * 800 ms later through FinishActivityTask.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;
import android.os.Handler;

class NetworkErrorDialogListener implements DialogInterface.OnClickListener {

	final NetworkStateReceiver receiver;

	NetworkErrorDialogListener(NetworkStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog clicks arrive on the main thread, so this Handler posts to the main looper.
		new Handler().postDelayed(new FinishActivityTask(this), 800);
	}
}
