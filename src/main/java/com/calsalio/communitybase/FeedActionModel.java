/*
 * Holds one community article's id and title, its collect and vote counts, and the collect and
 * vote status flags. It has getters and setters for each field and a toString that prints all of
 * them for logging.
 */
package com.calsalio.communitybase;

/**
 * 社区动作model 收藏数量,点赞状态等
 */
public class FeedActionModel {

    /**
     * Status fields use 1 for yes and 0 for no. The setters accept any int and do not check these
     * values.
     */
    public static final int COLLECT_STATUS_YES = 1;
    public static final int COLLECT_STATUS_NO = 0;
    public static final int VOTE_STATUS_YES = 1;
    public static final int VOTE_STATUS_NO = 0;

    private int collectNum;
    private int collectStatus;
    private int voteNum;
    private int voteStatus;
    private String articleTitle;


    public int getCollectNum() {
        return collectNum;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    @Override
    public String toString() {
        return "FeedActionModel{" +
                "articleId=" + articleId +
                ", articleTitle='" + articleTitle + '\'' +
                ", collectNum=" + collectNum +
                ", collectStatus=" + collectStatus +
                ", voteNum=" + voteNum +
                ", voteStatus=" + voteStatus +
                '}';
    }

    public int getArticleId() {
        return articleId;

    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    /**
     * Declared after its accessors. Java allows this, so getArticleId and toString can use it.
     */
    private int articleId;

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }
}
