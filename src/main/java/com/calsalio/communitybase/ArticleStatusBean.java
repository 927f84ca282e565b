package com.calsalio.communitybase;

import java.io.Serializable;

/**
 * The signed-in user's state of one sleep article: whether it is collected and read
 * (1 yes, 0 no).
 */
public class ArticleStatusBean implements Serializable {
    private int articleId;
    private int collectStatus;
    private int readStatus;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public boolean isCollected() {
        return collectStatus == 1;
    }
}
