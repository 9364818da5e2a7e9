/*
 * Reacts to the delete button on a share-detail row by looking up that row's share_id and asking
 * the activity to delete it. It passes the position along so the row can be removed when the
 * request succeeds.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.views.listview.OnItemButtonClickListener;

/**
 * 删除分享详情监听
 */
class ShareDetailsDeleteListener implements OnItemButtonClickListener {

    final ShareDetailsActivity activity;

    ShareDetailsDeleteListener(ShareDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteClick(int viewId, int position) {
        // Clicks from other buttons in the row are ignored.
        if (viewId == R.id.delete) {
            String shareId = activity.detailList.get(position).getShare_id() + "";
            activity.deleteDetail(shareId, position);
            LogHelper.print("====shareId====", shareId);
        }
    }

}
