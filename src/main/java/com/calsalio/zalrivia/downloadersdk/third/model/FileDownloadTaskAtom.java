/*
 * Parcelable description of one file to download: its URL, save path and expected total bytes,
 * plus an id derived from the URL and path on first use. CREATOR rebuilds instances through the
 * Parcel constructor, which reads fields in the order writeToParcel writes them.
 */
package com.calsalio.zalrivia.downloadersdk.third.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;

public class FileDownloadTaskAtom implements Parcelable {

    /**
     * Reads url, path and totalBytes in the order writeToParcel writes them; changing one order
     * without the other puts values into the wrong fields.
     */
    protected FileDownloadTaskAtom(Parcel in) {
        url = in.readString();
        path = in.readString();
        totalBytes = in.readLong();
    }

    public FileDownloadTaskAtom(String url, String path, long totalBytes) {
        setUrl(url);
        setPath(path);
        setTotalBytes(totalBytes);
    }

    private String url;
    private String path;
    private long totalBytes;
    private int id;

    /**
     * Computes the id from the URL and path on first call and caches it, with 0 meaning not yet
     * computed, so a generated 0 is recomputed on every call. The id is not parceled, so a rebuilt
     * instance computes it again, and changing url or path after the first call leaves the cached
     * id as it was.
     */
    public int getId() {
        return id == 0 ? (this.id = DownloadUtils.generateId(getUrl(), getPath())) :
                id;
    }

    /**
     * @param url 文件下载的网络地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeLong(totalBytes);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public static final Creator<FileDownloadTaskAtom> CREATOR = new Creator<FileDownloadTaskAtom>() {
        @Override
        public FileDownloadTaskAtom createFromParcel(Parcel in) {
            return new FileDownloadTaskAtom(in);
        }

        @Override
        public FileDownloadTaskAtom[] newArray(int size) {
            return new FileDownloadTaskAtom[size];
        }
    };
}
