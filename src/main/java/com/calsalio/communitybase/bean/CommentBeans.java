/*
 * Groups one page of comments: the pager data, a total count, the comments of this page and a
 * separate selfComment object. Nothing ties commentNum to the list size, and unlike CommentBean
 * this class is not Serializable.
 */
package com.calsalio.communitybase.bean;

import java.util.List;

public class CommentBeans {

    private PagerBean pager;
    private int commentNum;
    private List<CommentBean> list;
    private CommentBean selfComment;

    public int getCommentNum() {
        return commentNum;
    }

    public List<CommentBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public CommentBean getSelfComment() {
        return selfComment;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public void setSelfComment(CommentBean selfComment) {
        this.selfComment = selfComment;
    }
}
