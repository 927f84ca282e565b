/*
 * Wraps one android MediaPlayer for MusicPlayerService and turns its callbacks into numbered
 * messages on a handler. setDataSource resets the player, loads a path or content URI, starts
 * asynchronous preparation and registers this object as every listener; because each callback
 * posts to the handler, setHandler has to come first. The dataSourceSet and prepared flags follow
 * that cycle and are cleared by reset and by each new source. On a server-died or unknown error,
 * the player is rebuilt, and the current track name and path are posted after two seconds.
 */
package com.calsalio.sleep.dolphin.musicplay.player;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.calsalio.communitybase.DebugLog;

import java.lang.ref.WeakReference;

public class MusicPlayerEngine implements
        OnErrorListener, OnCompletionListener, OnBufferingUpdateListener,
        OnPreparedListener, OnSeekCompleteListener {

    private String logTag = "MusicPlayerEngine";
    private Handler handler;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean dataSourceSet = false;
    private boolean prepared = false;
    /**
     * Holding the service weakly keeps the engine from keeping it reachable. The service is read
     * for the wake mode, the content-URI context and error recovery.
     */
    private final WeakReference<MusicPlayerService> serviceRef;

    MusicPlayerEngine(MusicPlayerService service) {
        serviceRef = new WeakReference<>(service);
        // PARTIAL_WAKE_LOCK keeps the CPU running during playback and needs the WAKE_LOCK
        // permission.
        mediaPlayer.setWakeMode(serviceRef.get(), PowerManager.PARTIAL_WAKE_LOCK);
    }

    public void setDataSource(String path) {
        dataSourceSet = prepareSource(mediaPlayer, path);
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public boolean isDataSourceSet() {
        return dataSourceSet;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public long getCurrentPosition() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            // Returns -1 when the player is in a state where the position can't be read, such as
            // after release.
            return -1;
        }
    }

    public void release() {
        mediaPlayer.release();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void reset() {
        try {
            mediaPlayer.reset();
            // The flags are cleared only if reset succeeds. On IllegalStateException they keep
            // their old values.
            dataSourceSet = false;
            prepared = false;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        DebugLog.debug(logTag, "onBufferingUpdate" + percent);
        // Each buffering update posts message 7 with the percentage, delayed by 500 ms.
        Message msg = handler.obtainMessage(7, Integer.valueOf(percent));
        handler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.debug(logTag, "onCompletion");
        // Completion of the current player posts message 2. Completion reported by any other
        // MediaPlayer instance holds the service wake lock for 30 seconds and posts 4, then 3, in
        // that order.
        if (mp == mediaPlayer) {
            handler.sendEmptyMessage(2);
        } else {
            MusicPlayerService bindService = serviceRef.get();
            bindService.wakeLock.acquire(30000);
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.debug(logTag, "Music Server Error what: "+ what + " extra: " + extra);
        // Returning true on every path tells MediaPlayer that the error was handled, so
        // onCompletion is not called for it.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {

                final MusicPlayerService service = serviceRef.get();
                // The track name and path are read from the service before the player is released,
                // so they are kept through the rebuild.
                final TrackInfo trackInfo = new TrackInfo(service.getTrackName(), service.getPath());
                dataSourceSet = false;
                mediaPlayer.release();
                // The new player has no source and no listeners until prepareSource runs on it
                // again. It gets the same partial wake mode as the first player.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
                Message msg = handler.obtainMessage(5,
                        trackInfo);
                handler.sendMessageDelayed(msg, 2000);
                return true;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.debug(logTag, "onPrepared");
        // Preparation is reported once per source, as message 8. prepareSource and reset clear the
        // flag, so a repeated callback for the same source posts nothing.
        if (!prepared) {
            prepared = true;
            Message msg = handler.obtainMessage(8);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Posts message 9 after every completed seek.
        Message msg = handler.obtainMessage(9);
        handler.sendMessage(msg);
    }

    /**
     * 为MusicPlayerService指定播放源
     */
    private boolean prepareSource(MediaPlayer mp, String path) {
        // A null path leaves the player untouched and reports that no source is set.
        if (path == null) {
            return false;
        }
        try {
            // Stopping and then resetting returns the player to the idle state, which is the only
            // state where setDataSource is allowed.
            if (mp.isPlaying()) {
                mp.stop();
            }
            prepared = false;
            mp.reset();
            if(path.startsWith("content://")){
                mp.setDataSource(serviceRef.get(),Uri.parse(path));
            }else{
                mp.setDataSource(path);
            }
            mp.prepareAsync();
            mp.setOnPreparedListener(this);
            mp.setOnBufferingUpdateListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnSeekCompleteListener(this);

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public long getDuration() {
        // The duration stays 0 until onPrepared has run for the current source.
        if (prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public void seekTo(long duration) {
        // Positions above Integer.MAX_VALUE ms wrap when cast to int.
        mediaPlayer.seekTo((int) duration);
    }

    public void setVolume(float v) {
        DebugLog.debug("Volume", "vol = " + v);

        try {
            mediaPlayer.setVolume(v, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the title and path of the current track inside message 5 to the handler after an
     * error.
     */
    private class TrackInfo {
        private String title;
        private String path;

        public TrackInfo(String title, String path) {
            this.title = title;
            this.path = path;
        }

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
