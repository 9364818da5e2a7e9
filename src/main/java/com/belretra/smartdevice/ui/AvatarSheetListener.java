/*
 * Reacts to the avatar action sheet on MyInfoActivity. Item 0 opens the image picker and item 1
 * opens the camera, both through ImageHelper with the activity as context. Dismissing the sheet
 * does nothing.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.util.ImageHelper;
import com.belretra.smartdevice.views.ActionSheet;
import com.belretra.smartdevice.views.ActionSheetListener;

class AvatarSheetListener implements ActionSheetListener {
    final MyInfoActivity activity;

    AvatarSheetListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onItemClick(ActionSheet actionSheet, int index) {
        // Index 0 opens the picker and index 1 opens the camera; any other index is ignored.
        switch (index) {
            case 0:
                ImageHelper.pickImage(activity);
                break;
            case 1:
                ImageHelper.startCamera(activity);
                break;
            default:
                break;

        }
    }
}
