/*
 * Restores the feedback screen after a voice clip finishes playing. It clears the playing flag and
 * returns audio to normal mode, undoing the in-call mode the prepared listener sets for earpiece
 * playback. It then shows the static voice icon in place of the animated one.
 */
package com.belretra.smartdevice.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

class FeedbackPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final FeedbackActivity activity;

    FeedbackPlayerCompletionListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playing = false;
        AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mgr != null) {
            mgr.setMode(AudioManager.MODE_NORMAL);
        }
        activity.voiceIcon.setVisibility(View.VISIBLE);
        activity.voiceAnimIcon.setVisibility(View.GONE);
    }
}
