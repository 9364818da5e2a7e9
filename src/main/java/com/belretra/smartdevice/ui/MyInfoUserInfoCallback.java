/*
 * Handles the user-info reply on the profile screen. On status 0 it rebuilds a User from data[0],
 * replaces the cached user through App and broadcasts the change, but leaves the screen open. A
 * non-zero status shows the server's msg on a Snackbar anchored to avatar, and an HTTP failure
 * shows a fixed message.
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

class MyInfoUserInfoCallback extends ResponseHandler {
    final MyInfoActivity activity;

    MyInfoUserInfoCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(int errorCode, String content) {
        super.onFailure(errorCode, content);
        // Only a message is shown here; the cached user is unchanged.
        AppNavigator.showMessage(activity,"获取用户信息失败");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        LogHelper.print("====getUserInfo success====", content);
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 0) {
                JSONArray array = root.getJSONArray("data");
                // Only the first element is read. An empty array or a missing field throws
                // JSONException, which is only printed, so the cache keeps the old user and no
                // message appears.
                JSONObject userInfo = array.getJSONObject(0);
                User user = new User();
                user.setId(userInfo.getInt("user_id"));
                user.setUserAccount(userInfo.getString("username"));
                user.setNickName(userInfo.getString("nickname"));
                user.setPortrait(userInfo.getString("avatar"));
                user.setGender(userInfo.getInt("gender"));
                user.setEmail(userInfo.getString("email"));
                user.setAddress(userInfo.getString("address"));
                //更新用户缓存信息
                App.getInstance().saveUserInfo(user);
                //发送更新广播
                BroadcastUtil.sendUserChange(activity);

            } else {
                // A reply without msg also ends in the catch, with nothing shown.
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
    }
}
