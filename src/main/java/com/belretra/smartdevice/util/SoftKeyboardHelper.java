/*
 * Shrinks an activity's content view to the area the soft keyboard leaves visible. attach must run
 * after the content view is set, because the first child of android.R.id.content is required. The
 * instance stays alive only through the layout listener it registers, which calls
 * adjustContentHeight on every layout pass.
 */
package com.belretra.smartdevice.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class SoftKeyboardHelper {
	private View contentView;
	private FrameLayout.LayoutParams contentParams;
	private int lastVisibleHeight;

	private SoftKeyboardHelper(Activity activity) {
		FrameLayout contentGroup = (FrameLayout) activity.findViewById(android.R.id.content);
		contentView = contentGroup.getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener(this));
		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
 	}

	final void adjustContentHeight() {
		int visibleHeight = this.getVisibleHeight();
		if (visibleHeight != this.lastVisibleHeight) {
			int rootHeight = this.contentView.getRootView().getHeight();
			int keyboardHeight = rootHeight - visibleHeight;
			// Example: a root height of 1920 and a visible height of 1100 give an 820-pixel
			// keyboard, which is above 480, so the content height becomes 1100. A 70-pixel gap
			// counts as no keyboard and restores the height to 1920.
			if (keyboardHeight > rootHeight / 4)
				this.contentParams.height = rootHeight - keyboardHeight;
			else {
				this.contentParams.height = rootHeight;
			}
			this.contentView.requestLayout();
			this.lastVisibleHeight = visibleHeight;
		}
	}

	public static void attach(Activity activity) {
		new SoftKeyboardHelper(activity);
	}

	private int getVisibleHeight() {
		Rect rect = new Rect();
		this.contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom - rect.top;
	}
}
