/*
 * ResponseHandler for the password-reset request from ForgetPwdActivity. It shows and hides the
 * activity's optional progress dialog around the request and reports an HTTP failure with a
 * message. On status 0 it waits 2 s before ForgetPwdResetSuccessRunnable runs; any other status
 * puts the server's msg in a Snackbar.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPwdResetCallback extends ResponseHandler {

    final ForgetPwdActivity registerActivity;

    ForgetPwdResetCallback(ForgetPwdActivity activity) {
        registerActivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // progressDialog may be null, so it is shown only when present.
        if (registerActivity.progressDialog != null) {
            registerActivity.progressDialog.show();
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        super.onFailure(statusCode, error_msg);
        AppNavigator.showMessage(registerActivity, "注册失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject json = new JSONObject(content);

            if (json.getInt("status") == 0) {
                // 密码设置成功
                (new Handler()).postDelayed(new ForgetPwdResetSuccessRunnable(this), 2000);
            } else {
                // The Snackbar is anchored on submitButton and leaves the screen open for another
                // try.
                Snackbar.make(registerActivity.submitButton, json.getString("msg"), Snackbar
                        .LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Content that is not JSON, or lacks status or msg, is only printed, and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (registerActivity.progressDialog != null && registerActivity.progressDialog
                .isShowing()) {
            registerActivity.progressDialog.dismiss();
        }
    }
}
