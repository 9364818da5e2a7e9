/*
 * Drives hold-to-talk recording on the feedback voice button. A press starts recording. Sliding up
 * more than 60 density-scaled pixels shows record dialog state 1, otherwise state 0. Release stops
 * recording: a slid-up release keeps nothing, a release under 2 seconds shows state 3, and any
 * other release calls finishRecording. A cancel event only stops recording.
 */
package com.belretra.smartdevice.ui;

import android.view.MotionEvent;
import android.view.View;

class FeedbackVoiceTouchListener implements View.OnTouchListener {
    final FeedbackActivity activity;
    final float density;

    FeedbackVoiceTouchListener(FeedbackActivity feedbackActivity, float density) {
        activity = feedbackActivity;
        this.density = density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   //用户按下时候的情况
                // downY holds the Y coordinate of the press and moveY holds the latest Y. Their
                // difference is how far the finger slid up.
                activity.downY = event.getY();
                activity.startRecording();
                activity.voiceTipsView.setText("松开结束");
                break;
            case MotionEvent.ACTION_MOVE:
                activity.moveY = event.getY();
                // With density 2.0 the threshold is 120 px, so a press at y=500 moved to y=370 is
                // 130 px up and gives state 1.
                if (activity.downY - activity.moveY > density * 60) {     //用户往上滑动
                    activity.updateRecordDialog(1);
                } else {
                    activity.updateRecordDialog(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Sampled before stopRecording runs. Zero minutes and under 2 seconds counts as
                // too short.
                boolean shortPress = activity.recordMinutes == 0 && activity.recordSeconds < 2;
                activity.stopRecording();
                activity.voiceTipsView.setText("按住说话");
                // The same slide test as ACTION_MOVE, using the last moveY recorded.
                if (!(activity.downY - activity.moveY > density * 60)) {
                    if (shortPress) {
                        activity.updateRecordDialog(3);
                    } else {
                        activity.finishRecording();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: //取消的情况
                activity.stopRecording();
                activity.voiceTipsView.setText("按住说话");
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
