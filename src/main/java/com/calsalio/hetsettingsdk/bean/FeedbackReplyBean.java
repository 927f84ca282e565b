package com.calsalio.hetsettingsdk.bean;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 反馈的一条回复
 */
public class FeedbackReplyBean implements Serializable {

    private int replyId;
    private String replyContent;
    private long replyTime;
    private HetUserInfoBean replyUser;
    private ArrayList<String> feedbackPicUrls;

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public HetUserInfoBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(HetUserInfoBean replyUser) {
        this.replyUser = replyUser;
    }

    public ArrayList<String> getFeedbackPicUrls() {
        return feedbackPicUrls;
    }

    public void setFeedbackPicUrls(ArrayList<String> feedbackPicUrls) {
        this.feedbackPicUrls = feedbackPicUrls;
    }
}
