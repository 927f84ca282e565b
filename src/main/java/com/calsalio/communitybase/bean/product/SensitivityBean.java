/*
 * Holds a sensitivity name, a comment count and a sensitivityIds value that is a single String,
 * not a list; the bean neither splits nor checks it, so any separator format is the caller's to
 * keep.
 */
package com.calsalio.communitybase.bean.product;

public class SensitivityBean {

    private String sensitivityName;
    private String sensitivityIds;
    private int commentNum;

    public String getSensitivityName() {
        return sensitivityName;
    }

    public void setSensitivityName(String sensitivityName) {
        this.sensitivityName = sensitivityName;
    }

    public String getSensitivityIds() {
        return sensitivityIds;
    }

    public void setSensitivityIds(String sensitivityIds) {
        this.sensitivityIds = sensitivityIds;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
