/*
 * Groups one category id with its list of SleepLabelModel entries. categoryId is a String here but
 * an int in UploadLabelBean, so the value must be converted when moving data between the two.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

/**
 * 标签列表
 */

public class UserLabelModel {

    /*** 分类id */
    private String categoryId;
    /** 标签信息*/
    private List<SleepLabelModel> sleepLabelList;

    public String getCategoryId() {
        return categoryId;
    }

    public List<SleepLabelModel> getSleepLabelList() {
        return sleepLabelList;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSleepLabelList(List<SleepLabelModel> sleepLabelList) {
        this.sleepLabelList = sleepLabelList;
    }

}
