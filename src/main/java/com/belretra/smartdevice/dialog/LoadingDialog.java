/*
 * Builds a spinner dialog that shows a message, choosing by API level: a Holo-light LoadingDialog
 * from API 14, a plain ProgressDialog with forced inverse background on API 9 to 13, and on API 8
 * or lower an AlertDialog whose progress_dialog layout shows the message in tv_loading. The dialog
 * is returned unshown, so the caller must call show().
 */
package com.belretra.smartdevice.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belretra.smartdevice.R;

public class LoadingDialog extends ProgressDialog{
	private LoadingDialog(Context context, CharSequence content) {
        super(context,AlertDialog.THEME_HOLO_LIGHT);
	}
	
	public static AlertDialog createLoadingDialog(Context context, CharSequence content) {
		AlertDialog alertDialog = null;
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			ProgressDialog dialog = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				alertDialog = new LoadingDialog(context, content);
				// LoadingDialog extends ProgressDialog, so this cast always holds and both
				// ProgressDialog branches share the setup below.
				dialog =  (ProgressDialog) alertDialog;
			}else {
				dialog = new ProgressDialog(context);
				alertDialog = dialog;
				dialog.setInverseBackgroundForced(true);
			}
			dialog.setMessage(content);
			dialog.setIndeterminate(true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}else {
			alertDialog = CustomAlertDialog.createDialog(context);
			alertDialog.setInverseBackgroundForced(true);

			View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
			TextView titleView = view.findViewById(R.id.tv_loading);
			titleView.setText(content);
			
			alertDialog.setView(view);
		}
		return alertDialog;
	}
}
