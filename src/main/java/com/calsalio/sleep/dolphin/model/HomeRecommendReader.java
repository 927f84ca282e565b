/*
 * Holds one recommended article for the home feed: its title, description, image and link, its
 * read, collect and vote counts, and the current user's collect and vote status. The article
 * fields are filled through the setters. refresh later overwrites only the four interaction fields
 * from a FeedActionModel, so an item already on screen can follow a collect or vote change without
 * its text being reloaded. The class is Serializable, so instances can be written with Java
 * serialization. The status fields are declared at the end of the class, which Java allows because
 * field order does not affect methods.
 */
package com.calsalio.sleep.dolphin.model;

import com.calsalio.communitybase.FeedActionModel;

import java.io.Serializable;

public class HomeRecommendReader implements Serializable {

    /**
     * Values meant for voteStatus. Nothing in this class checks that a stored vote status is one
     * of them, so any int passed to setVoteStatus is kept.
     */
    public static final int VOTE_STATUS_VOTED = 1;
    public static final int VOTE_STATUS_UNVOTED = 0;
    private String articleDesc;
    private String imgUrl;
    private String articleTitle;
    private String articleUrl;
    /**
     * The three counts are plain ints with no lower bound here, so they take whatever the producer
     * supplies.
     */
    private int readNum;
    private int collectNum;
    private int voteNum;
    /**
     * The article's numeric id, printed first by toString.
     */
    private int articleId;

    public String getArticleDesc() {
        return articleDesc;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    @Override
    public String toString() {
        return "HomeRecommendReader{" +
                "articleId=" + articleId +
                ", articleTitle='" + articleTitle + '\'' +
                ", articleDesc='" + articleDesc + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", articleUrl='" + articleUrl + '\'' +
                ", collectNum=" + collectNum +
                ", voteNum=" + voteNum +
                ", readNum=" + readNum +
                ", voteStatus=" + voteStatus +
                '}';
    }

    /**
     * Copies four values: collect count, collect status, vote count and vote status. Title,
     * description, image, URL, readNum and articleId are left as they were. For example, a
     * FeedActionModel with voteNum 12 and voteStatus 1 leaves this item showing 12 votes and
     * voted. A null argument throws NullPointerException at the first getter, before any field
     * changes.
     */
    public void refresh(FeedActionModel feedActionModel) {
        setCollectNum(feedActionModel.getCollectNum());
        setCollectStatus(feedActionModel.getCollectStatus());
        setVoteNum(feedActionModel.getVoteNum());
        setVoteStatus(feedActionModel.getVoteStatus());
    }

    public void setArticleDesc(String articleDesc) {
        this.articleDesc = articleDesc;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    /**
     * Values meant for collectStatus, checked nowhere in this class.
     */
    public static final int COLLECTION_STATUS_COLLECTION = 1;
    public static final int COLLECTION_STATUS_UNCOLLECTION = 0;
    /**
     * Read and written by getCollectStatus and setCollectStatus above, and updated by refresh.
     */
    private int collectStatus;
    private int voteStatus; // 1：已点赞,0：未点赞


}
