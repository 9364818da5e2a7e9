/*
 * Handles the user-info reply on the login screen. onStart shows the activity's progress dialog
 * and onFinish hides it. Between them, onSuccess turns data[0] into a User, caches it through App,
 * broadcasts the change and closes the screen. A non-zero status shows the server's msg on a
 * Snackbar anchored to loginButton.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginUserInfoCallback extends ResponseHandler {
    final LoginActivity activity;
    LoginUserInfoCallback(LoginActivity loginActivity) { activity = loginActivity; }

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
        AppNavigator.showMessage(activity, "获取用户信息失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====getUserInfo success====", content);
        try {
            JSONObject json = new JSONObject(content);
            int status = json.getInt("status");
            if (status == 0) {
                JSONArray jsonArray = json.getJSONArray("data");
                // Only the first element is read. An empty array or any missing field throws
                // JSONException, which is only printed, so nothing is cached and the screen stays
                // open with no message.
                JSONObject data = jsonArray.getJSONObject(0);
                User user = new User();
                user.setId(data.getInt("user_id"));
                user.setUserAccount(data.getString("username"));
                user.setNickName(data.getString("nickname"));
                user.setPortrait(data.getString("avatar"));
                user.setGender(data.getInt("gender"));
                user.setEmail(data.getString("email"));
                user.setAddress(data.getString("address"));

                // cache current user
                App.getInstance().saveUserInfo(user);
                // broadcast the user change
                BroadcastUtil.sendUserChange(activity);
                // The screen closes only after the user is cached and the broadcast is sent.
                activity.finish();
            } else {
                Snackbar.make(activity.loginButton, json.getString("msg"),
                        Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Checks both null and isShowing, since onStart only shows a dialog that exists.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
