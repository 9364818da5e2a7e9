/*
 * Applies the gender picked on the MyInfoActivity action sheet to the screen. Index 0 sets the
 * male icon and label, and index 1 sets the female ones. Only the views change; nothing is saved
 * or sent from here, and dismissing the sheet does nothing.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.views.ActionSheet;
import com.belretra.smartdevice.views.ActionSheetListener;

class GenderSheetListener implements ActionSheetListener {
    final MyInfoActivity activity;

    GenderSheetListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onItemClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                activity.genderIcon.setImageResource(R.drawable.icon_male);
                activity.genderText.setText("男");
                break;
            case 1:
                activity.genderIcon.setImageResource(R.drawable.icon_female);
                activity.genderText.setText("女");
                break;
            // Any index other than 0 or 1 leaves the icon and label unchanged.
            default:
                break;
        }
    }
}
