/*
 * Represents one chat message row stored through ActiveAndroid: the Table annotation names the
 * table, each field marked Column becomes a column, and rows are persisted through the Model base
 * class. Sender and receiver ids, content, several int status and type codes, a display time
 * string and a numeric timestamp sit side by side, and no method links them. msgComment and
 * selectList have no Column mark, so ActiveAndroid does not write them to the table. They exist
 * only in memory and in Java serialization.
 */
package com.calsalio.communitybase.bean;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "AiChatMessageBean")
public class AiChatMessageBean extends Model implements Serializable{

    @Column
    private String userId;

    /**
     * Room's PrimaryKey mark is on this field, but rows are written through ActiveAndroid's Table
     * and Column mapping. setMsgId accepts any value, and nothing in this class stops two saved
     * messages from sharing one msgId.
     */
    @Column
    @NonNull
    @PrimaryKey
    private String msgId;

    @Column
    private int isCoversationTimeout;

    @Column
    private int delay;

    /**
     * hintMsgContent and bottomLableStatus have package access, so code in the same package can
     * read and write them directly as well as through the accessors.
     */
    @Column
    String hintMsgContent;

    @Column
    int bottomLableStatus;

    @Column
    private String receiveUserId;

    @Column
    private String sendUserId ;

    /**
     * A long id kept apart from the String msgId; nothing here derives one from the other.
     */
    @Column
    private long sendMsgId;

    private String msgComment;

    @Column
    private String msgContent;

    @Column
    private String msgExtra;

    @Column
    private int msgExtraVisibleType;

    @Column
    private int msgState;

    @Column
    private int msgLikeUnlikeType;

    @Column
    private int msgSubType;

    @Column
    private String msgTime;

    @Column
    private int msgTimeStampShow;

    @Column
    private String msgTitle;

    @Column
    private int msgType;

    @Column
    private String imgUrl;

    /**
     * Raw ArrayList that starts empty rather than null, so getSelectList returns a usable list
     * until setSelectList replaces it, possibly with null. Java serialization of the message fails
     * with NotSerializableException if the list holds an element that is not Serializable.
     */
    private ArrayList selectList = new ArrayList();

    /**
     * Numeric time kept alongside the msgTime string. Setting one does not update the other, so
     * callers must keep both consistent.
     */
    @Column
    private long timestamp;

    @Column
    private int msgRSType;

    public int getBottomLableStatus() {
        return bottomLableStatus;
    }

    public int getDelay() {
        return delay;
    }

    public String getHintMsgContent() {
        return hintMsgContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsCoversationTimeout() {
        return isCoversationTimeout;
    }

    public String getMsgComment() {
        return msgComment;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgExtra() {
        return msgExtra;
    }

    public int getMsgExtraVisibleType() {
        return msgExtraVisibleType;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgLikeUnlikeType() {
        return msgLikeUnlikeType;
    }

    public int getMsgRSType() {
        return msgRSType;
    }

    public int getMsgState() {
        return msgState;
    }

    public int getMsgSubType() {
        return msgSubType;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public int getMsgTimeStampShow() {
        return msgTimeStampShow;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this message's selection.
     */
    public ArrayList getSelectList() {
        return selectList;
    }

    public long getSendMsgId() {
        return sendMsgId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setBottomLableStatus(int bottomLableStatus) {
        this.bottomLableStatus = bottomLableStatus;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setHintMsgContent(String hintMsgContent) {
        this.hintMsgContent = hintMsgContent;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsCoversationTimeout(int isCoversationTimeout) {
        this.isCoversationTimeout = isCoversationTimeout;
    }

    public void setMsgComment(String msgComment) {
        this.msgComment = msgComment;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgExtra(String msgExtra) {
        this.msgExtra = msgExtra;
    }

    public void setMsgExtraVisibleType(int msgExtraVisibleType) {
        this.msgExtraVisibleType = msgExtraVisibleType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgLikeUnlikeType(int msgLikeUnlikeType) {
        this.msgLikeUnlikeType = msgLikeUnlikeType;
    }

    public void setMsgRSType(int msgRSType) {
        this.msgRSType = msgRSType;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setMsgSubType(int msgSubType) {
        this.msgSubType = msgSubType;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgTimeStampShow(int msgTimeStampShow) {
        this.msgTimeStampShow = msgTimeStampShow;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show up here.
     */
    public void setSelectList(ArrayList selectList) {
        this.selectList = selectList;
    }

    public void setSendMsgId(long sendMsgId) {
        this.sendMsgId = sendMsgId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
