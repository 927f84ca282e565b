/*
 * Holds one label category as a three-level tree. The category has an id, a name and a dataTime
 * string. It contains a list of SubCategoryListBean, and each of those contains its own list of
 * SleepLabelModel. All lists are stored by reference, and null stays null until a setter is
 * called. The class is not Serializable.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

/**
 * 获取所有标签
 */

public class LabelBean {

    /**
     * Kept as a String, so no date parsing happens here.
     */
    private String dataTime;
    private int categoryId;
    private String categoryName;
    /**
     * The second level of the tree. Its order is whatever list the setter was given.
     */
    private List<SubCategoryListBean> subCategoryList;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDataTime() {
        return dataTime;
    }

    public List<SubCategoryListBean> getSubCategoryList() {
        return subCategoryList;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setSubCategoryList(List<SubCategoryListBean> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    /**
     * One sub-category, with its id, name and the labels under it. It is static, so it can be
     * built on its own.
     */
    public static class SubCategoryListBean {

        private int subCategoryId;
        private String subCategoryName;
        /**
         * The third level of the tree, holding the SleepLabelModel items under this sub-category.
         */
        private List<SleepLabelModel> sleepLabelList;

        public List<SleepLabelModel> getSleepLabelList() {
            return sleepLabelList;
        }

        public int getSubCategoryId() {
            return subCategoryId;
        }

        public String getSubCategoryName() {
            return subCategoryName;
        }

        public void setSleepLabelList(List<SleepLabelModel> sleepLabelList) {
            this.sleepLabelList = sleepLabelList;
        }

        public void setSubCategoryId(int subCategoryId) {
            this.subCategoryId = subCategoryId;
        }

        public void setSubCategoryName(String subCategoryName) {
            this.subCategoryName = subCategoryName;
        }
    }
}
