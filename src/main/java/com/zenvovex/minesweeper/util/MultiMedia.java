/*
 * Wraps the Android media and vibration services: a SoundPool for short preloaded effects, one
 * MediaPlayer for a longer track, and the system vibrator. Starting a background or looping track
 * first stops and releases any track already held, so at most one plays at a time.
 */
package com.zenvovex.minesweeper.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class MultiMedia 
{
    private Context context;
    private MediaPlayer mediaPlayer;
    private SoundPool soundPool;
    private Vibrator vibrator;

    public MultiMedia(Context context) {
        this.context = context;
        // A pool with a single stream lets only one effect sound at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public int load(int resID) {
        // Loads with priority 1 and returns the sample id that play expects.
        return soundPool.load(context, resID, 1);
    }

    public void playBackground(int resID) 
    {
        stopLoop();

        mediaPlayer = MediaPlayer.create(context, resID);
        mediaPlayer.start();
    }

    public void playLoop(int resID) 
    {
        stopLoop();

        mediaPlayer = MediaPlayer.create(context, resID);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public void stopLoop() 
    {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the reference keeps later stopLoop calls from touching a released player.
            mediaPlayer = null;
        }
    }

    public void play(int soundID) {
        // Full volume on both channels, priority 0, no repeat, normal playback rate 1.
        soundPool.play(soundID, 1, 1, 0, 0, 1);
    }

    public void vibrate(int nTime) 
    {
        vibrator.vibrate(nTime);
    }
}
