/*
 * Handles the reply to the home screen's device-list request. onSuccess rebuilds homeFragment.list
 * from data, refills the adapter and switches between the swipe layout and the experience layout.
 * A non-zero status shows msg; for the session-expired text it also clears login info, broadcasts
 * the change and schedules a re-login. Failures show a fixed message, and onFinish always stops
 * the spinner.
 */
package com.belretra.smartdevice.ui.fragments;

import android.os.Handler;
import android.view.View;

import com.belretra.smartdevice.App;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the device list request for HomeFragment. Each callback works on the fragment's shared
 * list, adapter and layouts.
 */
class HomeDeviceListCallback extends com.lib.net.callback.ResponseHandler {
    
    /**
     * The fragment whose list, gson, adapter, layouts and context every callback reads.
     */
    final HomeFragment homeFragment;

    HomeDeviceListCallback(HomeFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    //请求开始
    @Override
    public void onStart() {
        super.onStart();
    }

    //请求失败
    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // Only a message is shown; the list, adapter and layouts keep their previous state.
        AppNavigator.showMessage(homeFragment.getMContext(), "获取设备列表失败");
    }

    //请求成功
    @Override
    public void onSuccess(String responseString) {
        super.onSuccess(responseString);
        LogHelper.print("====getDevices success====", responseString);

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            int status = jsonObject.getInt("status");
            if (status == 0){
                // The list is cleared first so it holds only this response. The adapter is
                // refreshed only after every entry has parsed.
                homeFragment.list.clear();
                JSONArray arr = jsonObject.getJSONArray("data");
                for (int i=0;i<arr.length();i++){
                    JSONObject obj = arr.getJSONObject(i);
                    // Each element is re-serialised and parsed by Gson into a TDevice.
                    TDevice device = homeFragment.gson.fromJson(obj.toString(), TDevice.class);
                    homeFragment.list.add(device);
                }
                homeFragment.adapter.clearDevices();
                homeFragment.adapter.addDevices(homeFragment.list);
                // An empty list hides the swipe layout and shows the experience layout instead. A
                // non-empty list shows the swipe layout.
                if (homeFragment.list.size() == 0){
                    homeFragment.mSwipeRefreshLayout.setVisibility(View.GONE);
                    homeFragment.experienceLayout.setVisibility(View.VISIBLE);
                }else {
                    homeFragment.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    homeFragment.experienceLayout.setVisibility(View.GONE);
                }
            }else {
                // Any non-zero status shows the server's msg. A missing msg throws and is only
                // printed below.
                ToastHelper.showToast(homeFragment.getMContext(), jsonObject.getString("msg"));
                // Only this exact msg text logs the user out.
                if ("验证失败,请重新登录!".equals(jsonObject.getString("msg"))) {
                    // Login info is cleared before the broadcast, so receivers see the logged-out
                    // state.
                    App.getInstance().clearLoginInfo();//清除缓存项
                    BroadcastUtil.sendUserChange(App.getInstance());
                    //延时跳转到登录界面
                    new Handler().postDelayed(new DelayedReloginTask(this), 800);
                }
            }
        } catch (JSONException e) {
            // A parse error midway leaves list cleared and partly filled, while the adapter still
            // shows the previous devices and the layouts stay as they were.
            e.printStackTrace();
        }
    }

    //请求结束
    @Override
    public void onFinish() {
        super.onFinish();
        // The refresh spinner is stopped here, not in the success or failure branch.
        homeFragment.mSwipeRefreshLayout.setRefreshing(false);
    }
}
