/*
 * Runs the cache clear when the confirm button of the more-menu dialog is pressed, reaching the
 * fragment through the menu listener that built the dialog.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.DialogInterface;

class ClearCacheClickListener implements DialogInterface.OnClickListener {

    final MoreMenuItemClickListener menuListener;

    ClearCacheClickListener(MoreMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //清空缓存
        menuListener.moreFragment.clearCache();
        dialog.dismiss();
    }
}
