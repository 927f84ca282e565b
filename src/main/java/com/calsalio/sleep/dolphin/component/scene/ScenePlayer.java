/*
 * Plays a scene track on two MediaPlayers loaded with the same source, plus a guide track on a
 * third player. prepare loads the track into the main and sync players, starts the main one when
 * it is ready, and starts a one-second handler loop. Near the end of the track, that loop starts
 * whichever player is idle, so playback carries on across the loop point. playAsmr loads the
 * guide, which posts an RxBus event when it finishes. pause, resume and the release methods stop,
 * restart or free these players and the loop.
 */
package com.calsalio.sleep.dolphin.component.scene;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.calsalio.basic.base.RxBus;
import com.calsalio.sleep.dolphin.DolphinApplication;

import java.io.IOException;

public class ScenePlayer {

    /**
     * The loop ticks every PROGRESS_INTERVAL_MS; NEAR_END_MS is how close to the duration a
     * playing player must be before the other one is started.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;
    private static final int NEAR_END_MS = 1500;
    private static final int MSG_SYNC_PROGRESS = 110;
    private static final int MSG_RESERVED = 112;
    public static final String GUIDE_PLAY_COMPLETE_EVENT = "guidePlayComplete";

    private MediaPlayer mainPlayer;
    private MediaPlayer syncPlayer;
    private MediaPlayer bgmPlayer;
    private AssetFileDescriptor assetDescriptor;

    /**
     * Set when the bgm completes and cleared when the bgm is next prepared. While it is set,
     * resumeGuide will not restart a finished guide.
     */
    private boolean completed;

    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_PROGRESS:
                    // The loop keeps rescheduling itself even while the players are null. Only
                    // pauseMainPlayers, releaseMainPlayers and prepare remove it.
                    if (mainPlayer != null && syncPlayer != null) {
                        syncPlayers(mainPlayer, syncPlayer);
                    }

                    handler.sendEmptyMessageDelayed(MSG_SYNC_PROGRESS, PROGRESS_INTERVAL_MS);
                    break;
                default:
                    break;
            }
        }
    };

    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);


    /**
     * Pauses all three players and stops the loop without releasing anything, so resume and
     * resumeGuide continue from the same positions.
     */
    public void pause() {
        pauseMainPlayers();
        stopAsmr();
    }

    public void pauseMainPlayers() {
        handler.removeMessages(MSG_SYNC_PROGRESS);
        if (mainPlayer != null && mainPlayer.isPlaying()) {
            mainPlayer.pause();
        }

        if (syncPlayer != null && syncPlayer.isPlaying()) {
            syncPlayer.pause();
        }
    }

    public void stopAsmr() {
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            bgmPlayer.pause();
        }
    }

    /**
     * Restarts the loop and the main player only; the guide needs resumeGuide.
     */
    public void resume() {
        handler.sendEmptyMessage(MSG_SYNC_PROGRESS);
        if (mainPlayer != null) mainPlayer.start();

    }

    public void resumeGuide() {
        // A guide that has completed is not replayed until playAsmr finishes preparing it again.
        if (bgmPlayer != null && !completed) {
            bgmPlayer.start();
        }
    }

    /**
     * Removes the loop before freeing the players, and nulls the fields so the next prepare
     * creates new ones.
     */
    public void releaseMainPlayers() {
        handler.removeMessages(MSG_SYNC_PROGRESS);

        if (mainPlayer != null) {
            if (mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }
            mainPlayer.release();
            mainPlayer = null;
        }

        if (syncPlayer != null) {
            if (syncPlayer.isPlaying()) syncPlayer.stop();
            syncPlayer.release();
            syncPlayer = null;
        }
    }

    public void releaseBgm() {
        if (bgmPlayer != null) {
            if (bgmPlayer.isPlaying()) bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    public boolean isMainPlaying() {
        return mainPlayer != null && mainPlayer.isPlaying();
    }


    /**
     * Hands playback between two players of one track. If neither is playing, the first starts.
     * Otherwise nothing happens until a playing player is within NEAR_END_MS of the duration,
     * which is read from the first player. At that point the second starts if the first is
     * playing, else the first starts. For example, with a duration of 60000 and the first at
     * 58700, 60000 minus 58700 is 1300, which is at most 1500, so the second begins while the
     * first plays out.
     */
    private void syncPlayers(@NonNull MediaPlayer firstPlayer, @NonNull MediaPlayer secondPlayer) {
        boolean firstIsPlaying = firstPlayer.isPlaying();
        boolean secondIsPlaying = secondPlayer.isPlaying();
        int duration = firstPlayer.getDuration();
        if (!firstIsPlaying && !secondIsPlaying) {
            firstPlayer.start();
            return;
        }
        int firstProgress = firstPlayer.getCurrentPosition();
        int secondProgress = secondPlayer.getCurrentPosition();
        boolean firstNeedPause = firstIsPlaying && duration - firstProgress <= NEAR_END_MS;
        boolean secondNeedPause = secondIsPlaying && duration - secondProgress <= NEAR_END_MS;
        if (!firstNeedPause && !secondNeedPause) return;
        if (firstIsPlaying) {
            secondPlayer.start();
            return;
        }
        if (secondIsPlaying) {
            firstPlayer.start();
        }
    }

    /**
     * 准备主要mediaPlayer，通过isAssets区分是否是assets
     */
    public void prepare(Context context, boolean isAssets, String resName) {
        // With no context nothing is touched. With an empty resName both players are reset but
        // left without a source and unprepared.
        if (context == null) return;
        // Stops the loop so no tick reaches the players while they are reset; onPrepared of the
        // main player restarts it.
        handler.removeMessages(MSG_SYNC_PROGRESS);
        if (mainPlayer == null) {
            mainPlayer = new MediaPlayer();
            // The wake lock is set on the main player only, and only when it is created.
            mainPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        } else {
            if (mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }
            // reset returns a reused player to the idle state, so setDataSource can be called
            // again.
            mainPlayer.reset();
        }

        if (syncPlayer == null) {
            syncPlayer = new MediaPlayer();
        } else {
            if (syncPlayer.isPlaying()) {
                syncPlayer.stop();
            }
            syncPlayer.reset();
        }

        if (TextUtils.isEmpty(resName)) return;
        if (isAssets) {
            try {
                assetDescriptor = DolphinApplication.getInstance().getAssets().openFd(resName);
                mainPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
                // Both players read the same asset range, so they hold identical audio.
                syncPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mainPlayer.setDataSource(resName);
                syncPlayer.setDataSource(resName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Playback and the loop start when the main player is prepared; the sync player is only
        // started later by the loop.
        mainPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mainPlayer.start();
                ScenePlayer.this.handler.removeMessages(MSG_SYNC_PROGRESS);
                ScenePlayer.this.handler.sendEmptyMessage(MSG_SYNC_PROGRESS);
            }
        });

        try {
            mainPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        syncPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        syncPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // For error code -32, the player is started and the error is reported as handled.
                // Any other code returns false, which leaves the default handling in place.
                if (what == -32 && mp != null) {
                    mp.start();
                    return true;
                }
                return false;
            }
        });
        try {
            syncPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike prepare, this takes no context, reads the application's assets, and leaves the
     * sync loop alone.
     */
    public void playAsmr(boolean isAssets, String bgm) {
        // Stops and resets an existing guide player so it accepts a new source.
        if (bgmPlayer == null) {
            bgmPlayer = new MediaPlayer();
        } else {
            if (bgmPlayer.isPlaying()) {
                bgmPlayer.stop();
            }
            bgmPlayer.reset();
        }

        if (TextUtils.isEmpty(bgm)) return;
        if (isAssets) {
            try {
                AssetFileDescriptor descriptor = DolphinApplication.getInstance().getAssets().openFd(bgm);
                if (descriptor != null) {
                    bgmPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                bgmPlayer.setDataSource(bgm);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bgmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Posts the completion event with value 1 and marks the guide finished, so resumeGuide
                // cannot restart it.
                RxBus.getInstance().post(GUIDE_PLAY_COMPLETE_EVENT, 1);
                ScenePlayer.this.completed = true;
            }
        });
        // completed is cleared only when preparation finishes, which lets resumeGuide restart this
        // guide again.
        bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ScenePlayer.this.bgmPlayer.start();
                completed = false;
            }
        });

        try {
            bgmPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees all three players and stops the loop; prepare and playAsmr create new players where
     * the fields are null.
     */
    public void release() {
        releaseMainPlayers();
        releaseBgm();
    }

}
