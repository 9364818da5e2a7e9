/*
 * Handles the reply to the registration request from RegisterActivity, holding the phone and
 * password the user typed so they can be stored once the server accepts them. On status 0 it
 * stores the encrypted token and caches a User that has only its account name. It then saves the
 * encrypted phone and password, binds the user id to the push service, broadcasts the change and
 * closes both the login and register screens. The progress dialog is shown in onStart and hidden
 * in onFinish.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.Snackbar;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.ActivityStack;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.CryptoUtils;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterAccountCallback extends ResponseHandler {
    final RegisterActivity activity;
    final String phone;
    final String password;

    RegisterAccountCallback(RegisterActivity activity, String phone, String password) {
        this.activity = activity;

        this.phone = phone;
        this.password = password;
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

        AppNavigator.showMessage(activity,"注册失败");
    }

    @Override
    public void onSuccess(String content) {
        // 响应中含有 token，不写入日志
        LogHelper.print("====submit onSuccess===", "response received");
        super.onSuccess(content);
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                JSONArray array = root.getJSONArray("data");
                // The token goes through CryptoUtils.desEncrypt before it is stored as the
                // private_token property.
                String token = CryptoUtils.desEncrypt("belretra_token", array.getJSONObject(0).getString("token"));
                App.getInstance().setProperty("private_token",token);
                User user = new User();
                user.setUserAccount(array.getJSONObject(0).getString("username"));
                App.getInstance().saveUserInfo(user);
                // The phone and the password are each encrypted with their own key string before
                // saving.
                App.getInstance().saveLoginInfo(CryptoUtils.desEncrypt("user.phone_num", phone), CryptoUtils.desEncrypt("user.pwd", password));
                String userId = array.getJSONObject(0).getString("user_id");
                LogHelper.print("====userId====", userId);
                // The bind result comes back through RegisterPushBindCallback, which only logs it;
                // nothing below waits for it.
                PushServiceFactory.getCloudPushService().bindAccount(userId,new RegisterPushBindCallback(this));


                BroadcastUtil.sendUserChange(activity);

                ActivityStack.getInstance().finishActivity(LoginActivity.class);
                activity.finish();
            } else {
                String msg = root.getString("msg");


                Snackbar bar = Snackbar.make(activity.submitButton, msg, Snackbar.LENGTH_LONG);
                bar.show();
            }
        } catch (JSONException e) {
            // Steps already done stay done. For example, if username is missing, private_token is
            // already set but no user or login info is saved.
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
