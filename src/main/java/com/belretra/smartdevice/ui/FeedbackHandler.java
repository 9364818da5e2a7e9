/*
 * Handler that ignores message contents: every message, whatever its what value, refreshes the
 * feedback record dialog in state 2.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {
    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.updateRecordDialog(2);
    }
}
