/*
 * Carries unread counts for likes and for replies, plus a total. The total is a String and is
 * never computed here from the two int counts.
 */
package com.calsalio.communitybase.bean;

public class CommunityMsgUnreadBean {
    private int likeUnReadCount;
    private int replyUnReadCount;
    private String totalCount;

    public int getLikeUnReadCount() {
        return likeUnReadCount;
    }

    public int getReplyUnReadCount() {
        return replyUnReadCount;
    }

    /**
     * Returns null until it is set, and callers that need a number must parse it.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setLikeUnReadCount(int likeUnReadCount) {
        this.likeUnReadCount = likeUnReadCount;
    }

    public void setReplyUnReadCount(int replyUnReadCount) {
        this.replyUnReadCount = replyUnReadCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
