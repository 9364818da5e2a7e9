/*
 * Turns the back key into a double-press exit. The first press shows a toast and opens a 2000 ms
 * window; a second press inside that window exits the app through ActivityStack; ExitResetTask
 * closes the window when it lapses.
 */
package com.belretra.smartdevice.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belretra.smartdevice.ActivityStack;
import com.belretra.smartdevice.R;

/**
 * 自定义的返回键双击行为
 */
public class BackPressExit {
	private final Activity activity;
	private Handler handler;
	/**
	 * Package-private so that ExitResetTask can clear the flag and cancel the toast.
	 */
	boolean exitPending;
	Toast exitToast;
	private Runnable resetTask = new ExitResetTask(this);

	public BackPressExit(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Other keys return false, so the caller can still handle them.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}

		if (exitPending) {
			// 重复按，退出
			handler.removeCallbacks(this.resetTask);
			if (exitToast != null) {
				exitToast.cancel();
			}
			ActivityStack.getInstance().exitApp(activity);
		} else {
			// 第一次按，提示，等待
			exitPending = true;
			if (exitToast == null) {
				exitToast = Toast.makeText(activity, R.string.back_exit_tips,
						Toast.LENGTH_LONG);
			}
			exitToast.show();
			handler.postDelayed(resetTask, 2000);
		}
		return true;
	}
}
