/*
 * Handles the login HTTP response for LoginActivity, showing a shared progress dialog from onStart
 * to onFinish. On JSON status 0 it saves the encrypted phone and password and stores an encrypted
 * token under private_token. It then binds the returned user id to the push service and asks the
 * activity to fetch the user profile.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.CryptoUtils;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback extends ResponseHandler {

    /**
     * The credentials the user typed. They are kept so they are saved only after the server
     * accepts them.
     */
    final LoginActivity loginActivity;
    final String phone;
    final String password;

    LoginCallback(LoginActivity loginActivity, String phone, String password) {
        this.loginActivity = loginActivity;
        this.phone = phone;
        this.password = password;

    }

    @Override
    public void onStart() {
        super.onStart();
        if (loginActivity.progressDialog != null) {
            loginActivity.progressDialog.show();
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        super.onFailure(statusCode, error_msg);
        AppNavigator.showMessage(loginActivity, "登录失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject json = new JSONObject(content);
            int status = json.getInt("status");
            if (status == 0) {
                Snackbar.make(loginActivity.loginButton, "登录成功", Snackbar.LENGTH_LONG).show();
                // The first element of the data array supplies both token and user_id. An empty
                // array throws JSONException and ends up in the catch below.
                JSONArray jsonArray = json.getJSONArray("data");
                // Phone and password each pass through CryptoUtils.desEncrypt with a fixed label
                // before App persists them.
                App.getInstance().saveLoginInfo(CryptoUtils.desEncrypt(
                        "user.phone_num", phone),
                        CryptoUtils.desEncrypt("user.pwd", password));
                String token = CryptoUtils.desEncrypt("belretra_token",
                        jsonArray.getJSONObject(0).getString("token"));
                App.getInstance().setProperty("private_token", token);
                //绑定账号
                String userId = jsonArray.getJSONObject(0).getString("user_id");
                LogHelper.print("====userId====", userId);
                // The result of the push bind goes to LoginPushBindCallback. fetchUserInfo runs
                // right away without waiting for it.
                PushServiceFactory.getCloudPushService().bindAccount(userId, new LoginPushBindCallback(this));
                // 获取用户信息
                loginActivity.fetchUserInfo();
            } else {
                Snackbar.make(loginActivity.loginButton, json.getString("msg"), Snackbar
                        .LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A body that cannot be parsed, or one missing keys, shows the same login-failure
            // message as a transport failure.
            e.printStackTrace();
            AppNavigator.showMessage(loginActivity, "登录失败");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (loginActivity.progressDialog != null && loginActivity.progressDialog.isShowing()) {
            loginActivity.progressDialog.dismiss();
        }
    }
}
