/*
 * Handles the reply that loads the share list. On status 0 it replaces the activity's shares with
 * the items of the data array, each parsed into a ShareInfo by Gson, and then reloads the adapter
 * from that list. A non-zero status shows the server's msg and keeps the old list, and transport
 * failures show a fixed message. The refresh indicator is cleared when the request ends.
 */
package com.belretra.smartdevice.ui;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.bean.ShareInfo;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享列表回调
 */
class GetShareListCallback extends ResponseHandler {

    final ShareFamilyActivity activity;

    GetShareListCallback(ShareFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onFailure(int statusCode, String errorResponse) {
        super.onFailure(statusCode, errorResponse);
        AppNavigator.showMessage(activity, "获取分享列表失败");
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        LogHelper.print("====getShareList success====", response);
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("status") == 0) {
                // The list is cleared only after status 0 is confirmed; a JSONException partway
                // through the array leaves it partly filled and the adapter not yet reloaded.
                activity.shares.clear();
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ShareInfo share = activity.gson.fromJson(obj.toString(), ShareInfo.class);
                    activity.shares.add(share);
                }
                // Clearing the adapter before adding makes its rows mirror shares exactly, without
                // duplicates from earlier loads.
                activity.adapter.clearItems();
                activity.adapter.addItems(activity.shares);
            } else {
                ToastHelper.showToast(activity, object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Stops the swipe-refresh spinner started by the pull gesture.
        activity.refreshLayout.setRefreshing(false);
    }

}
