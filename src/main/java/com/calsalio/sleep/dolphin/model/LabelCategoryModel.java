package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of sleep labels (e.g. "mood", "environment") with the labels that belong to it.
 */
public class LabelCategoryModel implements Serializable {
    private String categoryName;
    private List<LabelSubModel> subtags;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<LabelSubModel> getSubtags() {
        return subtags;
    }

    public void setSubtags(List<LabelSubModel> subtags) {
        this.subtags = subtags;
    }
}
