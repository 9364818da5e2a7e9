package com.belretra.smartdevice.ui;

import android.view.View;

/**
 * Starts or stops playback of the recorded audio file.
 */
class FeedbackSendListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSendListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback(activity.audioFile);
    }
}
