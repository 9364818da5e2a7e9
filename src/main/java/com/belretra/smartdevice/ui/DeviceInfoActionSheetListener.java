/*
 * Reacts to the device info screen's action sheet. Item 0 opens an image picker and item 1 starts
 * the camera, both through ImageHelper with the activity as context.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.util.ImageHelper;
import com.belretra.smartdevice.views.ActionSheet;
import com.belretra.smartdevice.views.ActionSheetListener;

class DeviceInfoActionSheetListener implements ActionSheetListener {
    final DeviceInfoActivity activity;

    DeviceInfoActionSheetListener(DeviceInfoActivity deviceInfoActivity) {
        activity = deviceInfoActivity;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onItemClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                ImageHelper.pickImage(activity);
                break;
            case 1:
                ImageHelper.startCamera(activity);
                break;
            // Other indexes, like dismissals, do nothing.
            default:
                break;
        }
    }
}
