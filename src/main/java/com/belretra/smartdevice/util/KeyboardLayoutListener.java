/*
 * Forwards every global-layout pass of the observed view tree to
 * SoftKeyboardHelper.adjustContentHeight, which skips passes where the visible height is
 * unchanged.
 */
package com.belretra.smartdevice.util;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements
	ViewTreeObserver.OnGlobalLayoutListener {
	final SoftKeyboardHelper owner;

	KeyboardLayoutListener(SoftKeyboardHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		this.owner.adjustContentHeight();
	}
}
