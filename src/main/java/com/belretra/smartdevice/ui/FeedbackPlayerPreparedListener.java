/*
 * Runs when a feedback voice clip is ready and chooses the audio route from the private "msg"
 * preferences. The "speaker" flag defaults to true, which keeps normal mode. When it is false, the
 * speakerphone is turned off, volume keys control the voice-call stream and the mode becomes
 * in-call, so sound comes from the earpiece.
 */
package com.belretra.smartdevice.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

class FeedbackPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final FeedbackActivity activity;

    FeedbackPlayerPreparedListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // playing is set once playback is active. The completion and error listeners clear it.
        activity.playing = true;
        AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mgr != null) {
            boolean isSpeaker = activity.getSharedPreferences("msg", Context.MODE_PRIVATE).getBoolean("speaker", true);
            if (!isSpeaker) {
                mgr.setSpeakerphoneOn(false);
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                mgr.setMode(AudioManager.MODE_IN_CALL);
            } else {
                mgr.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }
}
