/*
 * Turns a tap on a share row's delete button into a deleteShare request keyed by that share's
 * time_id, keeping the row position for removal after the reply.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.views.listview.OnItemButtonClickListener;

/**
 * 删除分享监听
 */
class ShareFamilyDeleteListener implements OnItemButtonClickListener {

    final ShareFamilyActivity activity;

    ShareFamilyDeleteListener(ShareFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick(int viewId, int position) {
        // Only the button with id delete triggers a request.
        if (viewId == R.id.delete) {
            String timeId = activity.shares.get(position).getTime_id() + "";
            activity.deleteShare(timeId, position);
        }
    }

}
