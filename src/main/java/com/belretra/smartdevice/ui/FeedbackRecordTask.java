/*
 * Timer tick for voice recording that advances the seconds counter and rolls 60 seconds into one
 * minute.
 */
package com.belretra.smartdevice.ui;

import java.util.TimerTask;

class FeedbackRecordTask extends TimerTask {
    final FeedbackActivity activity;

    FeedbackRecordTask(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void run() {
        activity.recordSeconds++;
        if (activity.recordSeconds == 60) {
            activity.recordSeconds = 0;
            activity.recordMinutes++;
        }
        // At 2 minutes the recorder is stopped, released and nulled, and the timer is cancelled. A
        // failing stop is caught so release still runs.
        if (activity.recordMinutes == 2) {
            try {
                activity.recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.recorder.release();
            activity.recorder = null;
            activity.recordTimer.cancel();
        }
        // Every tick, including the last, sends what=1 to uiHandler.
        activity.uiHandler.sendEmptyMessage(1);
    }
}
