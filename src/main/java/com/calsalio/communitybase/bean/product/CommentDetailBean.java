/*
 * Holds one review of a product: the product id, the comment id, the text, and two int fields for
 * allergy and star level. It is Serializable and has plain accessors.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;

/**
 * 评论
 */

public class CommentDetailBean implements Serializable {

    private long productId;
    private String commentId;
    private String content;
    /**
     * allergy and starLevel are stored as given. No range is enforced, so the default 0 or a
     * negative value passes through the setters unchanged.
     */
    private int allergy;
    private int starLevel;

    public int getAllergy() {
        return allergy;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public long getProductId() {
        return productId;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setAllergy(int allergy) {
        this.allergy = allergy;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }
}
