/*
 * Process-wide go-between for playback: client listeners hear which index is now playing, while
 * server listeners receive requests to change the index, the album or the audio list, and any one
 * of them may refuse. Requests go to server listeners in the order they registered and stop at the
 * first refusal. When there are no server listeners, a request counts as accepted. The single
 * instance is created lazily under a class lock, but the listener lists are plain ArrayLists with
 * no locking.
 */
package com.calsalio.sleep.dolphin.component.album.widget;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;

import java.util.ArrayList;
import java.util.List;

public class FMPlayer {

    private static FMPlayer instance;
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and one remove call takes
     * out only its first occurrence.
     */
    private ArrayList<IClientListener> clientListeners = new ArrayList<>();
    private ArrayList<IServerListener> serverListeners = new ArrayList<>();

    private FMPlayer() {
    }

    public static FMPlayer getInstance() {
        if (instance == null) {
            synchronized (FMPlayer.class) {
                if (instance == null) {
                    instance = new FMPlayer();
                }
            }
        }
        return instance;
    }

    public void removeClientListener(IClientListener clientListener) {
        if (clientListener != null) {
            clientListeners.remove(clientListener);
        }
    }

    public void removeServerListener(IServerListener serverListener) {
        if (serverListener != null) {
            serverListeners.remove(serverListener);
        }
    }

    // Any server listener may veto the request by returning false.
    public boolean requestChangePlayingIndex(int index) {
        // Listeners after the first one that refuses are never asked, so an earlier listener may
        // already have acted on a request that ends up rejected.
        if (serverListeners != null && serverListeners.size() > 0) {
            for (IServerListener listener : serverListeners) {
                if (!listener.onRequestChangePlayingIndex(index)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addClientListener(IClientListener clientListener) {
        if (clientListener != null) {
            clientListeners.add(clientListener);
        }
    }

    public void addServerListener(IServerListener serverListener) {
        if (serverListener != null) {
            serverListeners.add(serverListener);
        }
    }


    /**
     * Calls every client listener in the order they registered, and logs only when at least one
     * exists. A listener that adds or removes listeners during this callback makes the ArrayList
     * iterator throw ConcurrentModificationException.
     */
    public void notifyPlayingIndexChanged(int index) {
        if (clientListeners != null && clientListeners.size() > 0) {
            for (IClientListener listener : clientListeners) {
                listener.onPlayingIndexChanged(index);
            }
            Logc.log(logTag, "通知客户端歌曲变更 " + index + "通知对象数量：" + clientListeners.size());
        }
    }


    public boolean requestChangePlayingAlbum(AlbumModel album, int index, List<AudioVideoModel> audioList, boolean isPlay) {
        // A null album or audio list is rejected before any listener is asked. index and isPlay
        // are passed on as given, with no range check here.
        if (album==null || audioList==null) {
            return false;
        }
        if (serverListeners != null && serverListeners.size() > 0) {
            for (IServerListener listener : serverListeners) {
                if (!listener.onRequestChangePlayingAlbum(album, index, audioList, isPlay)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean requestUpdateAudioDatas(List<AudioVideoModel> audioList) {
        // Unlike the album request, a null audioList is not rejected here and reaches the
        // listeners as null.
        if (serverListeners != null && serverListeners.size() > 0) {
            for (IServerListener listener : serverListeners) {
                if (!listener.onRequestUpdateAudioDatas(audioList)) {
                    return false;
                }
            }
        }
        return true;
    }

    public interface IClientListener {


        void onPlayingIndexChanged(int index);
    }

    public interface IServerListener {

        boolean onRequestChangePlayingIndex(int index);

        boolean onRequestChangePlayingAlbum(AlbumModel album, int index, List<AudioVideoModel> audioList, boolean isPlay);

        boolean onRequestUpdateAudioDatas(List<AudioVideoModel> audioList);
    }

    /**
     * Static, so it is set at class initialisation, before getInstance is ever called.
     */
    private static String logTag="FMPlayerManager";

}
