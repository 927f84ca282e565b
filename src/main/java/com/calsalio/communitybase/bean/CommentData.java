/*
 * Pairs a single CommentBean with a commentNum count. The count is stored as given rather than
 * computed, and toString prints both, including the comment's full toString.
 */
package com.calsalio.communitybase.bean;

public class CommentData {
    private int commentNum;
    private CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    @Override
    public String toString() {
        return "CommentData{" +
                "commentNum=" + commentNum +
                ", comment=" + comment +
                '}';
    }
}
