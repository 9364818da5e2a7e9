/*
 * Closes BackPressExit's exit window: clears the pending flag and hides the toast, so the next
 * press starts over.
 */
package com.belretra.smartdevice.util;

class ExitResetTask implements Runnable {
	final BackPressExit owner;

	ExitResetTask(BackPressExit owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.exitPending = false;
		if (owner.exitToast != null) {
			owner.exitToast.cancel();
		}
	}
}
