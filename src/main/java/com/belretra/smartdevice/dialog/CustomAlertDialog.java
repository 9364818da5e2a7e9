/*
 * Factory for plain AlertDialogs. The constructors are private, so createDialog is the only way
 * in; it picks the Holo light theme on API 14 and later and the default theme below that.
 */
package com.belretra.smartdevice.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class CustomAlertDialog extends AlertDialog{

	private CustomAlertDialog(Context context) {
		super(context);
	}
	
	private CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static AlertDialog createDialog(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
            new CustomAlertDialog(context, AlertDialog.THEME_HOLO_LIGHT) :
            new CustomAlertDialog(context);
	}
}
