/*
 * Summarizes a product's reviews: a comment count, a grade held as a double, and a list of label
 * strings. It is not Serializable.
 */
package com.calsalio.communitybase.bean.product;

import java.util.List;

public class CustomerCommentsBean {

    private int commentNum;
    /**
     * grade is kept exactly as set, with no rounding or range check, so any formatting for display
     * happens outside this class.
     */
    private double grade;
    private List<String> senseLabels;

    public int getCommentNum() {
        return commentNum;
    }

    public double getGrade() {
        return grade;
    }

    public List<String> getSenseLabels() {
        return senseLabels;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public void setSenseLabels(List<String> senseLabels) {
        this.senseLabels = senseLabels;
    }
}
