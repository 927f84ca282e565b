/*
 * Holds the analysis of one label: its id, title, description and image URL, plus a list of
 * keyword entries. Every member is a plain getter or setter with no checks, and the class is not
 * Serializable.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

/**
 * Description: 标签解析Model
 */

public class LabelAnalysisModel {

    /**
     * The analysis id is a String, while KeyWordsEntity uses an int keyId.
     */
    private String analysisId;
    private String analysisTitle;
    private String analysisDesc;
    private String imgUrl;
    /**
     * Stays null until setKeyWordsList is called. The getter returns the stored reference, not a
     * copy.
     */
    private List<KeyWordsEntity> keyWordsList;

    public String getAnalysisDesc() {
        return analysisDesc;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public String getAnalysisTitle() {
        return analysisTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<KeyWordsEntity> getKeyWordsList() {
        return keyWordsList;
    }

    public void setAnalysisDesc(String analysisDesc) {
        this.analysisDesc = analysisDesc;
    }

    public void setAnalysisId(String analysisId) {
        this.analysisId = analysisId;
    }

    public void setAnalysisTitle(String analysisTitle) {
        this.analysisTitle = analysisTitle;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setKeyWordsList(List<KeyWordsEntity> keyWordsList) {
        this.keyWordsList = keyWordsList;
    }

    /**
     * Pairs an int keyId with its keyword text. It is static, so instances can be created without
     * an enclosing LabelAnalysisModel.
     */
    public static class KeyWordsEntity {

        private int keyId;
        private String keywords;

        public int getKeyId() {
            return keyId;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeyId(int keyId) {
            this.keyId = keyId;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }
    }
}
