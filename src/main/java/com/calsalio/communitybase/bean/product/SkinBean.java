/*
 * Holds a skin quality id, name and comment count as plain fields and is not Serializable. Both
 * ints default to 0 when unset, so here a 0 id looks the same as a missing one.
 */
package com.calsalio.communitybase.bean.product;

public class SkinBean {

    private int skinQualityId;
    private String skinQualityName;
    private int commentNum;

    public int getSkinQualityId() {
        return skinQualityId;
    }

    public void setSkinQualityId(int skinQualityId) {
        this.skinQualityId = skinQualityId;
    }

    public String getSkinQualityName() {
        return skinQualityName;
    }

    public void setSkinQualityName(String skinQualityName) {
        this.skinQualityName = skinQualityName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
