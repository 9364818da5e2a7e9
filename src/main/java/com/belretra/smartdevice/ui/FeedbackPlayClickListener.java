/*
 * Click listener that reads FeedbackActivity's audioFile field at click time and passes it to
 * togglePlayback, so the latest recording is used.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

/**
 * Starts or stops playback of the recorded audio file.
 */
class FeedbackPlayClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackPlayClickListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback(activity.audioFile);
    }
}
