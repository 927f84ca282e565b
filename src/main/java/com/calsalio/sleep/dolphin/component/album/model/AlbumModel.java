/*
 * Serializable record of one album: its id, name, description, detail text, two picture URLs, view
 * count, creation date and media count. Two static helpers store one album under a fixed
 * preference key and read it back, so a single last album survives between screens. Every field
 * except the id is kept as a string exactly as it was set, with no parsing or checks.
 */
package com.calsalio.sleep.dolphin.component.album.model;

import android.content.Context;
import android.util.Log;

import com.calsalio.communitybase.PreferenceUtil;

import java.io.Serializable;

public class AlbumModel implements Serializable {

    /**
     * The only numeric field; counts and the date below are strings, so callers must parse them
     * before doing any arithmetic or ordering.
     */
    private int albumsId;
    private String albumsName;
    private String albumsDesc;
    private String albumsDetail;
    private String albumsBigPicUrl;
    private String albumsPVCount;
    private String albumsSmallPicUrl;
    private String createDate;
    private String mediaCount;

    public AlbumModel() {
    }

    /**
     * Each call overwrites the album stored under "albumModel", so only the most recent album is
     * kept. The result of saveObject is only written to the error log and not returned, so a
     * caller cannot tell whether the save worked.
     */
    public static void cacheModel(Context context, AlbumModel model) {
        Log.e("cacheModel", "cacheModel " + PreferenceUtil.saveObject(context, "albumModel", model));
    }

    /**
     * Returns null when nothing is stored under the key. Otherwise it casts whatever
     * PreferenceUtil returns, so only AlbumModel objects may ever be saved under "albumModel",
     * because any other type would throw ClassCastException here.
     */
    public static AlbumModel loadCacheModel(Context context) {
        Object o = PreferenceUtil.getObject(context, "albumModel");
        if (o != null) {
            return (AlbumModel) o;
        } else {
            return null;
        }
    }

    public String getAlbumsBigPicUrl() {
        return albumsBigPicUrl;
    }

    public String getAlbumsDesc() {
        return albumsDesc;
    }

    public String getAlbumsDetail() {
        return albumsDetail;
    }

    public int getAlbumsId() {
        return albumsId;
    }

    public String getAlbumsName() {
        return albumsName;
    }

    public String getAlbumsPVCount() {
        return albumsPVCount;
    }

    public String getAlbumsSmallPicUrl() {
        return albumsSmallPicUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMediaCount() {
        return mediaCount;
    }

    public void setAlbumsBigPicUrl(String albumsBigPicUrl) {
        this.albumsBigPicUrl = albumsBigPicUrl;
    }

    public void setAlbumsDesc(String albumsDesc) {
        this.albumsDesc = albumsDesc;
    }

    public void setAlbumsDetail(String albumsDetail) {
        this.albumsDetail = albumsDetail;
    }

    public void setAlbumsId(int albumsId) {
        this.albumsId = albumsId;
    }

    public void setAlbumsName(String albumsName) {
        this.albumsName = albumsName;
    }

    public void setAlbumsPVCount(String albumsPVCount) {
        this.albumsPVCount = albumsPVCount;
    }

    public void setAlbumsSmallPicUrl(String albumsSmallPicUrl) {
        this.albumsSmallPicUrl = albumsSmallPicUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setMediaCount(String mediaCount) {
        this.mediaCount = mediaCount;
    }

    /**
     * Lists every field, with the string fields in quotes; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "AlbumModel{" +
                "albumsId=" + albumsId +
                ", albumsName='" + albumsName + '\'' +
                ", albumsDesc='" + albumsDesc + '\'' +
                ", albumsDetail='" + albumsDetail + '\'' +
                ", albumsBigPicUrl='" + albumsBigPicUrl + '\'' +
                ", albumsPVCount='" + albumsPVCount + '\'' +
                ", albumsSmallPicUrl='" + albumsSmallPicUrl + '\'' +
                ", createDate='" + createDate + '\'' +
                ", mediaCount='" + mediaCount + '\'' +
                '}';
    }
}
