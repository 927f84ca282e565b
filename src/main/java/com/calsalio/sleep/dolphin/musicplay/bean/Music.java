package com.calsalio.sleep.dolphin.musicplay.bean;

import java.io.Serializable;

/**
 * One track of the play queue: where it plays from, what it shows and which album and media it
 * belongs to. The duration is in milliseconds and known once the track is prepared.
 */
public class Music implements Serializable {
    private String id;
    private int mediaId;
    private String albumId;
    private String title;
    private String artist;
    private String album;
    private String url;
    private String coverUrl;
    private long duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "Music{id='" + id + "', mediaId=" + mediaId + ", albumId='" + albumId + "', title='" + title
                + "', url='" + url + "'}";
    }
}
