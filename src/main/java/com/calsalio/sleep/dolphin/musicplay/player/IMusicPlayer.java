package com.calsalio.sleep.dolphin.musicplay.player;

import android.os.RemoteException;

import com.calsalio.sleep.dolphin.musicplay.bean.Music;

import java.util.List;

/**
 * Commands and state of the music player service, as its binder offers them.
 */
public interface IMusicPlayer {
    void playPause() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    void next() throws RemoteException;

    void prev() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void playQueue(int index, List<Music> musics, String albumId, boolean play) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    long getCurrentPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    Music getPlayingMusic() throws RemoteException;

    List<Music> getPlayList() throws RemoteException;

    String getAlbumId() throws RemoteException;
}
