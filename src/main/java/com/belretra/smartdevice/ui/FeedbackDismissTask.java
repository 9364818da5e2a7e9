/*
 * Runnable that dismisses the feedback activity's record dialog when run, and does nothing if no
 * dialog exists yet.
 */
package com.belretra.smartdevice.ui;

class FeedbackDismissTask implements Runnable {
    final FeedbackActivity activity;

    FeedbackDismissTask(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void run() {
        if (activity.recordDialog != null) {
            activity.recordDialog.dismiss();
        }
    }
}
