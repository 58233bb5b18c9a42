/*
 * A single shared instance reads the sound and vibration switches from the default shared
 * preferences, loads four short effects into a MultiMedia player, and drops every play, background
 * or vibrate request while its switch is off. The setters write the new value to preferences
 * before updating the in-memory flag, so the choice holds across restarts. The static effect ids
 * are filled in by the constructor, so they are usable only after getInstance has run once.
 */
package com.zenvovex.minesweeper.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvovex.minesweeper.MAActivity;
import com.zenvovex.minesweeper.R;

public class MediaManager
{
    private static MediaManager instance = null;

    public static final String SOUND_KEY = "is_sound_on";
    public static final String VIBRATION_KEY = "is_vib_on";

    /**
     * Sample ids returned by the sound pool; each stays 0 until the first getInstance call runs
     * load.
     */
    public static int BOMB;
    public static int REMOVE;
    public static int CLICK;
    public static int START;

    private MultiMedia player;

    private boolean bSoundOn;
    private boolean bVibrationOn;

    private MediaManager() 
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MAActivity.getAppContext());
        // Both switches default to on when nothing has been stored yet.
        bSoundOn = prefs.getBoolean(SOUND_KEY, true);

        bVibrationOn = prefs.getBoolean(VIBRATION_KEY, true);

        player = new MultiMedia(MAActivity.getAppContext());
        load();
    }

    public static MediaManager getInstance() 
    {
        // The first call builds the instance, reading preferences and loading sounds; later calls
        // return the same object.
        if (instance == null)
            instance = new MediaManager();

        return instance;
    }

    private void load() 
    {
        BOMB = player.load(R.raw.bomb);
        REMOVE = player.load(R.raw.remove);
        CLICK = player.load(R.raw.click);
        START = player.load(R.raw.game_start);
    }

    public void playBackground(int resID) 
    {
        if (isSoundOn()) 
        {
            player.playBackground(resID);
        }
    }

    public void play(int soundID)
    {
        if (isSoundOn()) 
        {
            player.play(soundID);
        }
    }

    public void vibrate(int nTime) 
    {
        if (isVibrationOn()) 
        {
            player.vibrate(nTime);
        }
    }

    public void setSoundOn(boolean isOn) 
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MAActivity.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SOUND_KEY, isOn);
        // commit writes to storage synchronously before the in-memory flag below changes.
        editor.commit();
        bSoundOn = isOn;
    }

    public boolean isSoundOn() 
    {
        return bSoundOn;
    }

    public void setVibrationOn(boolean isOn)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MAActivity.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(VIBRATION_KEY, isOn);
        editor.commit();
        bVibrationOn = isOn;
    }

    public boolean isVibrationOn()
    {
        return bVibrationOn;
    }
}
