/*
 * Handles the HTTP response to a request for a password-reset verification code on
 * ForgetPwdActivity. The network library calls onStart, then onSuccess or onFailure, then
 * onFinish. The shared progressDialog is shown at the start and dismissed at the finish, and the
 * JSON body decides which Snackbar message appears.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPwdSendCodeCallback extends ResponseHandler {

    final ForgetPwdActivity forgetPwdActivity;

    ForgetPwdSendCodeCallback(ForgetPwdActivity activity) {
        forgetPwdActivity = activity;

    }

    @Override
    public void onStart() {
        super.onStart();
        if (forgetPwdActivity.progressDialog != null) {
            forgetPwdActivity.progressDialog.show();
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        super.onFailure(statusCode, error_msg);
        AppNavigator.showMessage(forgetPwdActivity, "获取验证码失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject json = new JSONObject(content);
            // A status of 0 means the code was sent. Any other status shows the server's msg text,
            // anchored to the submit button instead.
            if (json.getInt("status") == 0) {
                Snackbar.make(forgetPwdActivity.codeButton, "验证码已发送，请注意查收！", Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(forgetPwdActivity.submitButton, json.getString("msg"),
                        Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A body that is not JSON, or one missing status or msg, is only logged, so the user
            // sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (forgetPwdActivity.progressDialog != null && forgetPwdActivity.progressDialog
                .isShowing()) {
            forgetPwdActivity.progressDialog.dismiss();
        }
    }
}
