/*
 * Routes the avatar action sheet's choices to the more fragment: the sheet's item index selects
 * album or camera picking, and dismissing the sheet has no effect.
 */
package com.belretra.smartdevice.ui.fragments;

import com.belretra.smartdevice.views.ActionSheet;
import com.belretra.smartdevice.views.ActionSheetListener;

class AvatarPickListener implements ActionSheetListener {

    final MoreFragment moreFragment;

    AvatarPickListener(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onItemClick(ActionSheet actionSheet, int index) {
        // Indices other than 0 and 1 fall through with no action.
        switch (index) {
            case 0:
                //从相册获取
                moreFragment.pickImageFromAlbum();
                break;
            case 1:
                //拍照获取头像
                moreFragment.pickImageFromCamera();
                break;
        }
    }
}
