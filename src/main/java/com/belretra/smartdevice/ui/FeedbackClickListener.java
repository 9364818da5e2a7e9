/*
 * Click handler that forwards every click to FeedbackActivity.submitFeedback, whichever view was
 * clicked.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackClickListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        activity.submitFeedback();
    }
}
