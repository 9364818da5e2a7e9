/*
 * On a playback error, clears the playing flag and returns the audio mode to normal. Returning
 * false tells MediaPlayer the error was not handled, so MediaPlayer then calls the completion
 * listener if one is set.
 */
package com.belretra.smartdevice.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

class FeedbackPlayerErrorListener implements MediaPlayer.OnErrorListener {
    final FeedbackActivity activity;

    FeedbackPlayerErrorListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.playing = false;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        return false;
    }
}
