/*
 * Handles the reply to a profile update from MyInfoActivity. The loading dialog is shown on start
 * and dismissed on finish without a null check, so it must exist before the request is sent.
 * Status 0 shows a success snackbar, puts any held bitmap into the avatar, and reloads the
 * profile. Any other status shows the server's "msg".
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateUserInfoCallback extends ResponseHandler {
    final MyInfoActivity activity;

    UpdateUserInfoCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.loadingDialog.show();
    }

    @Override
    public void onFailure(int errorCode, String content) {
        super.onFailure(errorCode, content);
        AppNavigator.showMessage(activity,"更新失败！");

    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====updateUserInfo onSuccess====", content);
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                String msg = "更新成功";

                Snackbar bar = Snackbar.make(activity.avatar, msg, Snackbar.LENGTH_LONG);
                bar.show();

                // A null bitmap leaves the avatar image as it was.
                if (activity.bitmap != null) {
                    activity.avatar.setImageBitmap(activity.bitmap);
                }
                // The profile is refreshed after the new avatar image is set.
                activity.refreshProfile();

            } else {
                String msg = root.getString("msg");
                Snackbar bar = Snackbar.make(activity.avatar, msg, Snackbar.LENGTH_LONG);
                bar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.loadingDialog.dismiss();
    }
}
