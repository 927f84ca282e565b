/*
 * Holds one advert record as plain fields: three numeric codes, a title, two picture strings, a
 * length, online and offline times kept as unparsed strings, a link and content. Every setter
 * except setContent returns the same instance, so values can be set in one chained expression.
 * toString prints every field for logging. Nothing is validated or derived. The object is
 * Serializable and no field is transient, so all of them travel with it.
 */
package com.calsalio.communitybase.bean;

import java.io.Serializable;

public class AdvertModel implements Serializable{

    private int operationId;
    private String title;
    private int operationType;
    private String iosPic;
    private String androidPic;
    private int length;
    /**
     * Both times are kept exactly as received; no code here parses or compares onlineTime and
     * offlineTime, so an offline time earlier than the online time is stored without complaint.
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

    /**
     * Returns this, so calls chain: new AdvertModel().setOperationId(3).setTitle(t).setLink(l)
     * creates and fills an instance in one expression and yields that same instance.
     */
    public AdvertModel setAndroidPic(String androidPic) {
        this.androidPic = androidPic;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain; call it as its own
     * statement on the instance that a chain returned.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public AdvertModel setContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public AdvertModel setIosPic(String iosPic) {
        this.iosPic = iosPic;
        return this;
    }

    public AdvertModel setLength(int length) {
        this.length = length;
        return this;
    }

    public AdvertModel setLink(String link) {
        this.link = link;
        return this;
    }

    public AdvertModel setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
        return this;
    }

    public AdvertModel setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
        return this;
    }

    public AdvertModel setOperationId(int operationId) {
        this.operationId = operationId;
        return this;
    }

    public AdvertModel setOperationType(int operationType) {
        this.operationType = operationType;
        return this;
    }

    public AdvertModel setTitle(String title) {
        this.title = title;
        return this;
    }
    @Override
    public String toString() {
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
}
