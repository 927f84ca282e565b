package com.calsalio.sleep.dolphin.musicplay.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calsalio.communitybase.DebugLog;
import com.calsalio.communitybase.PreferenceUtil;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;
import com.calsalio.sleep.dolphin.component.album.widget.MediaStatisticsStore;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.model.AudioVideoUrlModel;
import com.calsalio.sleep.dolphin.musicplay.bean.Music;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the music player for the screens: binds {@link MusicPlayerService}, forwards
 * commands to it and hands its state changes to the registered {@link UICallBack}s. Until the
 * service is bound every query answers "nothing playing".
 */
public class PlayManager {
    private static final String TAG = "PlayManager";
    private static final String KEY_CURRENT_AUDIO = "currentAudioModel";

    private static IMusicPlayer player;
    private static final List<UICallBack> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Player events; they may arrive on any thread.
     */
    public interface UICallBack {
        void onBufferingUpdate(int percent);

        void onMetaChanged(Music music);

        void onPlayQueueChanged(String albumId);

        void onPlayStateChanged(boolean isPrepared, boolean isPlaying);

        void onSeekCompeleted();
    }

    /**
     * A binding made by {@link #bind(Context, ServiceConnection)}, to give back to {@link #unbind(PlayBinding)}.
     */
    public static class PlayBinding {
        private final Context context;
        private final ServiceConnection connection;

        PlayBinding(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    public static PlayBinding bind(Context context, final ServiceConnection callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof IMusicPlayer) {
                    player = (IMusicPlayer) service;
                }
                if (callback != null) {
                    callback.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                player = null;
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
            }
        };
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext.bindService(new Intent(appContext, MusicPlayerService.class), connection, Context.BIND_AUTO_CREATE)) {
            return new PlayBinding(appContext, connection);
        }
        return null;
    }

    public static void unbind(PlayBinding binding) {
        if (binding == null) {
            return;
        }
        binding.context.unbindService(binding.connection);
    }

    public static void registerCallback(UICallBack callBack) {
        addUICallBack(callBack);
    }

    public static void unregisterCallback(UICallBack callBack) {
        removeUICallBack(callBack);
    }

    public static void addUICallBack(UICallBack callBack) {
        if (callBack != null && !callbacks.contains(callBack)) {
            callbacks.add(callBack);
        }
    }

    public static void removeUICallBack(UICallBack callBack) {
        callbacks.remove(callBack);
    }

    public static boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when a track is loaded but not playing.
     */
    public static boolean isPaused() {
        return getCurrentMusic() != null && !isPlaying();
    }

    public static Music getCurrentMusic() {
        try {
            return player == null ? null : player.getPlayingMusic();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getCurrentPosition() {
        try {
            return player == null ? 0 : (int) player.getCurrentPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getDuration() {
        try {
            return player == null ? 0 : (int) player.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The play queue, or null while the service is not bound.
     */
    public static List<Music> getPlayList() {
        try {
            return player == null ? null : player.getPlayList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Music> getPlaylist() {
        return getPlayList();
    }

    public static void playOrPause() {
        try {
            if (player != null) {
                player.playPause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void play(Context context) {
        try {
            if (player != null) {
                player.play();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void pause(Context context) {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void next() {
        try {
            if (player != null) {
                player.next();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void previous() {
        try {
            if (player != null) {
                player.prev();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void seekTo(int position) {
        try {
            if (player != null) {
                player.seekTo(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the queue and starts playing it at index.
     */
    public static void playList(int index, List<Music> musics, String albumId) {
        setQueue(index, musics, albumId, true);
    }

    public static void playQueue(int index, List<Music> musics, String albumId) {
        setQueue(index, musics, albumId, true);
    }

    /**
     * Replaces the queue and prepares the track at index without starting it.
     */
    public static void setPlayList(int index, List<Music> musics, String albumId) {
        setQueue(index, musics, albumId, false);
    }

    private static void setQueue(int index, List<Music> musics, String albumId, boolean play) {
        try {
            if (player != null) {
                player.playQueue(index, musics, albumId, play);
            } else {
                DebugLog.debug(TAG, "player service not bound, queue dropped");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The album being played is remembered as the current album.
     */
    public static void reportAlbum(Context context, AlbumModel albumModel) {
        if (albumModel != null) {
            saveCurrentAlbum(context, albumModel);
        }
    }

    /**
     * Counts one play of the item in the media statistics that are uploaded later.
     */
    public static void reportMedia(Context context, AudioVideoModel model) {
        if (model == null || model.getList() == null || model.getList().isEmpty()) {
            return;
        }
        AudioVideoUrlModel url = (AudioVideoUrlModel) model.getList().get(0);
        try {
            MediaStatisticsStore.addClickCount(context, Integer.parseInt(url.getId()), Integer.parseInt(url.getMediaId()), 1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void saveCurrentAlbum(Context context, AlbumModel albumModel) {
        AlbumModel.cacheModel(context, albumModel);
    }

    public static AlbumModel getCurrentAlbum(Context context) {
        return AlbumModel.loadCacheModel(context);
    }

    public static void saveCurrentAudio(Context context, AudioVideoModel model) {
        PreferenceUtil.saveObject(context, KEY_CURRENT_AUDIO, model);
    }

    /**
     * The player is shown on the good night tab.
     */
    public static void showPlayerPage(Context context) {
        DolphinMainActivity.startWithTab(context, DolphinMainActivity.TAB_GOOD_NIGHT);
    }

    static void notifyBufferingUpdate(int percent) {
        for (UICallBack callBack : callbacks) {
            callBack.onBufferingUpdate(percent);
        }
    }

    static void notifyMetaChanged(Music music) {
        if (music == null) {
            return;
        }
        for (UICallBack callBack : callbacks) {
            callBack.onMetaChanged(music);
        }
    }

    static void notifyPlayQueueChanged(String albumId) {
        for (UICallBack callBack : callbacks) {
            callBack.onPlayQueueChanged(TextUtils.isEmpty(albumId) ? "" : albumId);
        }
    }

    static void notifyPlayStateChanged(boolean isPrepared, boolean isPlaying) {
        for (UICallBack callBack : callbacks) {
            callBack.onPlayStateChanged(isPrepared, isPlaying);
        }
    }

    static void notifySeekCompleted() {
        for (UICallBack callBack : callbacks) {
            callBack.onSeekCompeleted();
        }
    }
}
