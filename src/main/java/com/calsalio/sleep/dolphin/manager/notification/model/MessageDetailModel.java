/*
 * Stores a message's detail (id, title, url, summary and picture url) as a row of the
 * MessageDetailModel table through ActiveAndroid, and is also Serializable. getModelBySceneId
 * looks up a saved row by messageId. The MessageBean constructor builds an unsaved detail from a
 * message's fields.
 */
package com.calsalio.sleep.dolphin.manager.notification.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.calsalio.message.sdk.bean.MessageBean;

import java.io.Serializable;
import java.util.List;

@Table(name = "MessageDetailModel")
public class MessageDetailModel extends Model implements Serializable {

    /**
     * Selects on the messageId column and returns the first row, or null when no row matches; when
     * one id has several rows, the database decides which comes first.
     */
    public static MessageDetailModel getModelBySceneId(String messageId) {
        MessageDetailModel sceneModel = null;
        List<MessageDetailModel> result = new Select().from(MessageDetailModel.class).where("messageId = ?", messageId).execute();
        if (result != null && result.size() > 0) {
            sceneModel = result.get(0);
        }
        return sceneModel;
    }


    @Column
    private String messageId;
    @Column
    private String title;
    @Column
    private String url;
    @Column
    private String summary;
    @Column
    private String pictureUrl;

    /**
     * ActiveAndroid needs a no-argument constructor to build instances from query rows.
     */
    public MessageDetailModel() {

    }

    public String getMessageId() {
        return messageId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "MessageDetailModel{" +
                "messageId='" + messageId + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", summary='" + summary + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }

    /**
     * A null bean leaves every field null. messageId is never set here, so a model built this way
     * has no id.
     */
    public MessageDetailModel(MessageBean messageBean) {
        if (messageBean != null) {
            // The bean's description, not a url field, becomes url, which openDetail then parses.
            this.setUrl(messageBean.getDescription());
            this.setTitle(messageBean.getTitle());
            this.setSummary(messageBean.getSummary());
            this.setPictureUrl(messageBean.getPictureUrl());
        }
    }
}
