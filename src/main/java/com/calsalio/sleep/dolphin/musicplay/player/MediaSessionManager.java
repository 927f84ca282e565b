/*
 * Connects a media session to an IMusicPlayer so that system controls and hardware media buttons
 * can drive the player, and publishes the player's state and current track to the session. The
 * constructor builds and activates the session straight away, so commands can arrive as soon as
 * the object exists, and they run on the supplied handler's thread. Callers push changes with
 * updatePlaybackState and updateMetadata, and finish with releaseSession. Every player call can
 * throw RemoteException, which is only printed; a query then returns a fallback value and a
 * command is dropped.
 */
package com.calsalio.sleep.dolphin.musicplay.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.calsalio.sleep.dolphin.musicplay.bean.Music;

/**
 * Holds a {@link MediaSessionCompat} whose transport controls are forwarded
 * to the player, and publishes the {@link PlaybackStateCompat} and the
 * metadata of the current track.
 */
public class MediaSessionManager {

    private static final String SESSION_TAG = "MediaSessionManager";

    private final IMusicPlayer player;
    private final Context context;
    private MediaSessionCompat mediaSession;
    /**
     * Each transport command maps to one player call. onPlay and onPause both call the same
     * playPause toggle, so the result depends on the controller sending the command that matches
     * the player's current state.
     */
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {

        @Override
        public void onPause() {
            try {
                player.playPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlay() {
            try {
                player.playPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            try {
                player.seekTo((int) pos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSkipToNext() {
            try {
                player.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSkipToPrevious() {
            try {
                player.prev();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            try {
                // Stop only toggles while the player is playing, so a paused player stays paused
                // instead of starting again.
                if (player.isPlaying()) player.playPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * These seven action bits go into every published state, and controllers read them to learn
     * which commands the session accepts.
     */
    private static final long PLAYBACK_ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_STOP| PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SEEK_TO;
    private Handler handler;

    public MediaSessionManager(IMusicPlayer player, Context context, Handler handler) {
        this.player = player;
        this.context = context;
        this.handler = handler;
        initSession();
    }

    /**
     * Reports 0 tracks when the remote call fails.
     */
    private long getPlaylistSize() {
        try {
            return player.getPlayList().size();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reports position 0 when the remote call fails.
     */
    private long getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void initSession() {
        mediaSession = new MediaSessionCompat(context, SESSION_TAG);
        // These flags ask the framework to route transport controls and media button events to the
        // callback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        // Passing the handler makes each callback run on that handler's looper.
        mediaSession.setCallback(callback, handler);
        mediaSession.setActive(true);
    }

    protected boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void releaseSession() {
        // The callback is detached first, so no command can reach the player while the session is
        // deactivated and released.
        mediaSession.setCallback(null);
        mediaSession.setActive(false);
        mediaSession.release();
    }

    public void updatePlaybackState() {
        // The state is PLAYING or PAUSED, depending on isPlaying. isPlaying returns false when the
        // call fails, so a failed query publishes PAUSED.
        int playbackState = PlaybackStateCompat.STATE_PLAYING;
        if(isPlaying()) playbackState = PlaybackStateCompat.STATE_PLAYING;
        else {
            playbackState = PlaybackStateCompat.STATE_PAUSED;
        }

        PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                .setActions(PLAYBACK_ACTIONS)
                .setState(playbackState, getCurrentPosition(), 1)
                .build();
        mediaSession.setPlaybackState(state);
    }

    public void updateMetadata(Music music){
        if (music == null){
            // A null track clears the metadata, so controllers stop showing the previous song.
            mediaSession.setMetadata(null);
        } else {
            // The artist is stored as both artist and album artist. The duration is passed through
            // unchanged from Music.
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM,  music.getAlbum())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, music.getArtist())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, music.getDuration())
                    ;
            // The track count is the playlist size, or 0 if the query fails, and it is added only
            // on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, getPlaylistSize());
            }
            MediaMetadataCompat metadata = builder.build();
            mediaSession.setMetadata(metadata);
        }
    }

    public MediaSessionCompat.Token getSessionToken(){
        return mediaSession.getSessionToken();
    }
}
