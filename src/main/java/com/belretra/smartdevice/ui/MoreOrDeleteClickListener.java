/*
 * Handles taps on the control screen's right button, choosing the action from the button's current
 * label as set by DeviceWebMessageHandler. 更多 opens DeviceInfoActivity with the device passed as
 * the serializable TDevice extra. 删除 asks for confirmation, after which ConfirmDeleteListener
 * deletes the device. Any other label does nothing.
 */
package com.belretra.smartdevice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belretra.smartdevice.R;

class MoreOrDeleteClickListener implements View.OnClickListener{

    final ControlDeviceActivity activity;

    MoreOrDeleteClickListener(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.rightButton.getText().toString().equals("更多")) {
            Intent intent = new Intent();
            intent.setClass(activity, DeviceInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("TDevice", activity.device);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (activity.rightButton.getText().toString().equals("删除")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("确定删除？");
            // Cancel has a null listener, so it just closes the dialog without deleting.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.sure, new ConfirmDeleteListener(this));
            builder.create().show();
        }
    }

}
