/*
 * Runnable that finishes the control activity, reached through the listener's receiver field.
 */
package com.belretra.smartdevice.ui;

class FinishActivityTask implements Runnable {
	final NetworkErrorDialogListener listener;

	FinishActivityTask(NetworkErrorDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.receiver.activity.finish();
	}
}
