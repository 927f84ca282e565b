/*
 * Holds one advert's data and lets it travel between components as a Parcelable. It stores the
 * title, per-platform picture URLs, the display window as strings, the content type, the link and
 * the content, with plain getters and setters. writeToParcel and the Parcel constructor move the
 * fields in the same fixed sequence. CREATOR rebuilds instances from that stream.
 */
package com.calsalio.sleep.dolphin.component.activitys.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertModel implements Parcelable {

    private int operationId;
    private String title;
    private int operationType;
    /**
     * There is one picture URL per platform; the class does not choose between them.
     */
    private String iosPic;
    private String androidPic;
    private int length;
    /**
     * Online and offline times are stored as raw strings and are never parsed or compared in this
     * class.
     */
    private String onlineTime;
    private String offlineTime;
    private int contentType;
    private String link;
    private String content;

    public String getAndroidPic() {
        return androidPic;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getIosPic() {
        return iosPic;
    }

    public int getLength() {
        return length;
    }

    public String getLink() {
        return link;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public int getOperationId() {
        return operationId;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getTitle() {
        return title;
    }

    public void setAndroidPic(String androidPic) {
        this.androidPic = androidPic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setIosPic(String iosPic) {
        this.iosPic = iosPic;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Includes every field, so logging an instance shows the whole advert.
        return "AdvertModel{" +
                "operationId=" + operationId +
                ", title='" + title + '\'' +
                ", operationType=" + operationType +
                ", iosPic='" + iosPic + '\'' +
                ", androidPic='" + androidPic + '\'' +
                ", length=" + length +
                ", onlineTime='" + onlineTime + '\'' +
                ", offlineTime='" + offlineTime + '\'' +
                ", contentType=" + contentType +
                ", link='" + link + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * With the no-arg constructor every int starts at 0 and every string at null until a setter
     * runs.
     */
    public AdvertModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The write sequence is an implicit format shared with the Parcel constructor below. If a
     * field is added or moved here but not there, every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.operationId);
        dest.writeString(this.title);
        dest.writeInt(this.operationType);
        dest.writeString(this.iosPic);
        dest.writeString(this.androidPic);
        dest.writeInt(this.length);
        dest.writeString(this.onlineTime);
        dest.writeString(this.offlineTime);
        dest.writeInt(this.contentType);
        dest.writeString(this.link);
        dest.writeString(this.content);
    }

    /**
     * Reads the fields in exactly the sequence writeToParcel wrote them. CREATOR calls this, so it
     * stays protected.
     */
    protected AdvertModel(Parcel in) {
        this.operationId = in.readInt();
        this.title = in.readString();
        this.operationType = in.readInt();
        this.iosPic = in.readString();
        this.androidPic = in.readString();
        this.length = in.readInt();
        this.onlineTime = in.readString();
        this.offlineTime = in.readString();
        this.contentType = in.readInt();
        this.link = in.readString();
        this.content = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild AdvertModel
     * objects from a Parcel.
     */
    public static final Creator<AdvertModel> CREATOR = new Creator<AdvertModel>() {
        @Override
        public AdvertModel createFromParcel(Parcel source) {
            return new AdvertModel(source);
        }

        @Override
        public AdvertModel[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new AdvertModel[size];
        }
    };
}
