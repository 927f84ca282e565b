package com.calsalio.sleep.dolphin.musicplay.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.calsalio.communitybase.DebugLog;
import com.calsalio.sleep.dolphin.musicplay.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue of {@link Music} set through its binder, one track after another, and reports
 * every change to {@link PlayManager}'s callbacks. The queue stops after its last track.
 */
public class MusicPlayerService extends Service {
    private static final String TAG = "MusicPlayerService";
    private static final int MSG_TRACK_ENDED = 2;
    private static final int MSG_RELEASE_WAKELOCK = 3;
    private static final int MSG_TRACK_WENT_TO_NEXT = 4;
    private static final int MSG_SERVER_DIED = 5;
    private static final int MSG_BUFFERING = 7;
    private static final int MSG_PREPARED = 8;
    private static final int MSG_SEEK_COMPLETE = 9;

    PowerManager.WakeLock wakeLock;
    private MusicPlayerEngine engine;
    private MediaSessionManager sessionManager;
    private final List<Music> playList = new ArrayList<>();
    private int playingIndex = -1;
    private String albumId;
    private boolean playWhenReady;
    private final MusicBinder binder = new MusicBinder();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRACK_ENDED:
                case MSG_TRACK_WENT_TO_NEXT:
                    if (playingIndex < playList.size() - 1) {
                        playAt(playingIndex + 1, true);
                    } else {
                        playWhenReady = false;
                        notifyPlayState();
                    }
                    break;
                case MSG_RELEASE_WAKELOCK:
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    break;
                case MSG_SERVER_DIED:
                    // The engine made a new player; the track is set on it again.
                    engine.setDataSource(getPath());
                    break;
                case MSG_BUFFERING:
                    PlayManager.notifyBufferingUpdate((Integer) msg.obj);
                    break;
                case MSG_PREPARED:
                    Music music = getPlayingMusic();
                    if (music != null) {
                        music.setDuration(engine.getDuration());
                    }
                    if (playWhenReady) {
                        engine.start();
                    }
                    sessionManager.updateMetadata(music);
                    notifyPlayState();
                    break;
                case MSG_SEEK_COMPLETE:
                    sessionManager.updatePlaybackState();
                    PlayManager.notifySeekCompleted();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);
        engine = new MusicPlayerEngine(this);
        engine.setHandler(handler);
        sessionManager = new MediaSessionManager(binder, this, handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        engine.release();
        sessionManager.releaseSession();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    public String getTrackName() {
        Music music = getPlayingMusic();
        return music == null ? null : music.getTitle();
    }

    public String getPath() {
        Music music = getPlayingMusic();
        return music == null ? null : music.getUrl();
    }

    private Music getPlayingMusic() {
        if (playingIndex < 0 || playingIndex >= playList.size()) {
            return null;
        }
        return playList.get(playingIndex);
    }

    private void playAt(int index, boolean play) {
        if (index < 0 || index >= playList.size()) {
            return;
        }
        playingIndex = index;
        playWhenReady = play;
        engine.setDataSource(getPath());
        PlayManager.notifyMetaChanged(getPlayingMusic());
        notifyPlayState();
    }

    private void notifyPlayState() {
        sessionManager.updatePlaybackState();
        PlayManager.notifyPlayStateChanged(engine.isPrepared(), engine.isPlaying() || (playWhenReady && !engine.isPrepared()));
    }

    /**
     * Binder of the service; the calls run on the caller's thread of this process.
     */
    public class MusicBinder extends Binder implements IMusicPlayer {
        @Override
        public void playPause() {
            if (engine.isPlaying()) {
                pause();
            } else {
                play();
            }
        }

        @Override
        public void pause() {
            playWhenReady = false;
            if (engine.isPlaying()) {
                engine.pause();
            }
            notifyPlayState();
        }

        @Override
        public void play() {
            if (getPlayingMusic() == null) {
                return;
            }
            playWhenReady = true;
            if (engine.isPrepared()) {
                engine.start();
            } else if (!engine.isDataSourceSet()) {
                engine.setDataSource(getPath());
            }
            notifyPlayState();
        }

        @Override
        public void next() {
            if (playingIndex < playList.size() - 1) {
                playAt(playingIndex + 1, true);
            }
        }

        @Override
        public void prev() {
            if (playingIndex > 0) {
                playAt(playingIndex - 1, true);
            }
        }

        @Override
        public void seekTo(int position) {
            if (engine.isPrepared()) {
                engine.seekTo(position);
            }
        }

        @Override
        public void playQueue(int index, List<Music> musics, String newAlbumId, boolean play) {
            DebugLog.debug(TAG, "playQueue index:" + index + " album:" + newAlbumId);
            playList.clear();
            if (musics != null) {
                playList.addAll(musics);
            }
            albumId = newAlbumId;
            PlayManager.notifyPlayQueueChanged(albumId);
            if (playList.isEmpty()) {
                playingIndex = -1;
                engine.reset();
                notifyPlayState();
            } else {
                playAt(Math.max(0, Math.min(index, playList.size() - 1)), play);
            }
        }

        @Override
        public boolean isPlaying() {
            return engine.isPlaying();
        }

        @Override
        public boolean isPrepared() {
            return engine.isPrepared();
        }

        @Override
        public long getCurrentPosition() {
            return engine.isPrepared() ? engine.getCurrentPosition() : 0;
        }

        @Override
        public long getDuration() {
            return engine.getDuration();
        }

        @Override
        public Music getPlayingMusic() {
            return MusicPlayerService.this.getPlayingMusic();
        }

        @Override
        public List<Music> getPlayList() {
            return playList;
        }

        @Override
        public String getAlbumId() {
            return albumId;
        }
    }
}
