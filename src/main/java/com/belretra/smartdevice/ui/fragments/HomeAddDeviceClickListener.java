/*
 * Handles the home add-device button: logged-in users go to the add-device screen, and everyone
 * else goes to login first. Login state is read on each click, so it follows logins made after the
 * fragment was built.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.belretra.smartdevice.App;
import com.belretra.smartdevice.ui.AddDeviceActivity;
import com.belretra.smartdevice.ui.LoginActivity;

class HomeAddDeviceClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    HomeAddDeviceClickListener(HomeFragment fragment) {
        homeFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (App.getInstance().isLogin()) {
            intent.setClass(homeFragment.getMContext(), AddDeviceActivity.class); // 添加设备
        } else {
            intent.setClass(homeFragment.getMContext(), LoginActivity.class); // 登录
        }
        homeFragment.startActivity(intent);
    }
}
