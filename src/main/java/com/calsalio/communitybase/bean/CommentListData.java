/*
 * Holds a list of comments with a separate commentNum. The count can differ from the list size,
 * and the class does not override toString.
 */
package com.calsalio.communitybase.bean;

import java.util.List;

public class CommentListData {

    private int commentNum;
    private List<CommentBean> commentList;

    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.commentList = commentList;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

}
