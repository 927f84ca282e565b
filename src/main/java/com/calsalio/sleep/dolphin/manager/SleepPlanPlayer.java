/*
 * Plays a sound file from the app's assets through one shared MediaPlayer, but only when the
 * sleep-plan toggle, the continue flag and a logged-in user are all true. playAsset resets the
 * existing player, or builds and configures a new one after release, then prepares it
 * synchronously and starts it, looping if asked. release stops and frees the player and clears the
 * field, so the next playAsset recreates it. The registered listeners do nothing; onError
 * returning false lets MediaPlayer go on to call the completion listener.
 */
package com.calsalio.sleep.dolphin.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.log.Logc;

import java.io.IOException;

public class SleepPlanPlayer {

    private MediaPlayer mediaPlayer;
    private static volatile SleepPlanPlayer instance;

    private SleepPlanPlayer() {
        mediaPlayer = new MediaPlayer();
        initPlayer();
    }

    public static SleepPlanPlayer getInstance() {
        if (instance == null) {
            synchronized (SleepPlanPlayer.class) {
                if (instance == null) {
                    instance = new SleepPlanPlayer();
                }
            }
        }
        return instance;
    }
    
    private void initPlayer() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {

            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

            }
        });
    }
    
    /**
     * Does nothing unless all three conditions hold, so callers cannot force playback while the
     * plan is off or no user is logged in.
     */
    public void playAsset(Context context, String assetFileName, boolean isLooping){
        boolean isSleepPlanOpen = SharePreferencesUtil.getBoolean(context, "toggle_sleep_plan");
        boolean continueSleepPlan = SharePreferencesUtil.getBoolean(context,
                "continue_sleep_plan");
        Logc.print("isSleepPlanOpen=" + isSleepPlanOpen
                + ",continueSleepPlan=" + continueSleepPlan);
        if(isSleepPlanOpen&& continueSleepPlan &&LoginModelImpl.isLogin()){
            if(mediaPlayer==null){
                mediaPlayer = new MediaPlayer();
                initPlayer();
            } else {
                // reset returns a reused player to the idle state, which setDataSource requires.
                mediaPlayer.reset();
            }
            AssetManager am = context.getAssets();
            AssetFileDescriptor afd = null;
            try {
                afd = am.openFd(assetFileName);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd
                        .getStartOffset(), afd.getLength());
                // prepare blocks the calling thread until the asset is ready; an IOException from
                // opening or preparing is only printed and nothing plays.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(isLooping);
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The null check makes repeated calls harmless. Setting the field to null is what makes
     * playAsset build a fresh player next time.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
