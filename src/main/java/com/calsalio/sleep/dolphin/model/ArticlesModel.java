package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * An article recommended for a sub-label, stored in the ArticlesModel table and linked to its
 * {@link LabelSubModel} through the labelSubModel column: its title and page url.
 */
@Table(name = "ArticlesModel")
public class ArticlesModel extends Model implements Serializable {
    @Column(name = "labelSubModel")
    private LabelSubModel labelSubModel;
    @Column(name = "title")
    private String title;
    @Column(name = "url")
    private String url;

    public ArticlesModel() {
        super();
    }

    public LabelSubModel getLabelSubModel() {
        return labelSubModel;
    }

    public void setLabelSubModel(LabelSubModel labelSubModel) {
        this.labelSubModel = labelSubModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
