/*
 * Send-button handler that forwards the click to submitShare on NewShareActivity.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class ShareSendClickListener implements View.OnClickListener {
    final NewShareActivity activity;

    ShareSendClickListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitShare();
    }
}
