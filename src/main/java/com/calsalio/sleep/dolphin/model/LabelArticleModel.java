package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * An article recommended for the user's sleep labels: title, summary, cover and page.
 */
public class LabelArticleModel implements Serializable {
    private String articleTitle;
    private String articleDesc;
    private String articleUrl;
    private String imgUrl;

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public void setArticleDesc(String articleDesc) {
        this.articleDesc = articleDesc;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
