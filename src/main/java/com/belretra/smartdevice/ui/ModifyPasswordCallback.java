/*
 * Handles the change-password HTTP response for ModifyPasswordActivity, showing its progress
 * dialog from onStart to onFinish. On JSON status 0 it tells the user to log in again. Two seconds
 * later, ModifyPasswordFinishRunnable opens LoginActivity and closes this screen. Any other status
 * shows the server's msg in a Snackbar.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPasswordCallback extends ResponseHandler {

    final ModifyPasswordActivity activity;

    ModifyPasswordCallback(ModifyPasswordActivity activity) {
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
    public void onFailure(int statusCode, String error_msg) {
        super.onFailure(statusCode, error_msg);
        AppNavigator.showMessage(activity, "修改密码失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====modifyPwd success====", content);
        try {
            JSONObject json = new JSONObject(content);
            int status = json.getInt("status");
            if (status == 0) {
                AppNavigator.showMessage(activity, "密码修改成功，请重新登录");
                (new Handler()).postDelayed(new ModifyPasswordFinishRunnable(this), 2000);
            } else {
                Snackbar.make(activity.confirmButton, json.getString("msg"),
                        Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // JSON errors are only logged; the progress dialog is still dismissed in onFinish.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
