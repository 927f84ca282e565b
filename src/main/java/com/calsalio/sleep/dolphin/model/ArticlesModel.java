package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * An article recommended for a sub-label, stored in the ArticlesModel table and linked to its
 * {@link LabelSubModel} through the labelSubModel column.
 */
@Table(name = "ArticlesModel")
public class ArticlesModel extends Model implements Serializable {
    @Column(name = "labelSubModel")
    private LabelSubModel labelSubModel;
    @Column(name = "articleTitle")
    private String articleTitle;
    @Column(name = "articleDesc")
    private String articleDesc;
    @Column(name = "articleUrl")
    private String articleUrl;
    @Column(name = "imgUrl")
    private String imgUrl;

    public ArticlesModel() {
        super();
    }

    public LabelSubModel getLabelSubModel() {
        return labelSubModel;
    }

    public void setLabelSubModel(LabelSubModel labelSubModel) {
        this.labelSubModel = labelSubModel;
    }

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
