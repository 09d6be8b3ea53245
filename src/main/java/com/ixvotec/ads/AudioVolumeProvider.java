/*
 * A no-op AdProvider base for subclasses to override, plus a pair of helpers that lower the music
 * stream volume and later put it back.
 */
package com.ixvotec.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class AudioVolumeProvider implements AdProvider {

    /**
     * Set by lowerVolume. It starts at 0, so calling restoreVolume before any lowerVolume sets the
     * volume to 0. A second lowerVolume before restoring saves the already lowered value.
     */
    private int savedVolume;

    @Override
    public void setListener(AdListener l) {

    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public void load() {

    }


    public void restoreVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // Any exception here is swallowed.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {

        }

    }

    public void lowerVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // A muted stream is left alone. Otherwise the volume drops by 2 but not below 1: 5
            // becomes 3, 2 becomes 1, and 1 stays 1.
            if (savedVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        Math.max(savedVolume - 2, 1), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        } catch (Exception e) {
        }

    }

}
