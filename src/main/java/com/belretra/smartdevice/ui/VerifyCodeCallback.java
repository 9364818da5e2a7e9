/*
 * Handles the reply to a verification-code request in RegisterActivity. A progress dialog, if
 * present, spans the request. Status 0 shows a sent notice anchored to the send-code button; other
 * statuses show the server's "msg" anchored to the submit button. A transport failure shows a
 * failure message, and parse errors are only logged.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeCallback extends ResponseHandler {
    final RegisterActivity activity;

    VerifyCodeCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onFailure(int errorCode, String content) {
        super.onFailure(errorCode, content);

        AppNavigator.showMessage(activity,"获取验证码失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                String msg = "验证码已发送，请注意查收！";
                // The success and error snackbars use different anchor views, so both buttons must
                // be non-null.
                Snackbar bar = Snackbar.make(activity.sendCodeButton, msg, Snackbar.LENGTH_LONG);
                bar.show();

            } else {
                String msg = root.getString("msg");


                Snackbar bar = Snackbar.make(activity.submitButton, msg, Snackbar.LENGTH_LONG);
                bar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The dialog is dismissed only if it exists and is showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
