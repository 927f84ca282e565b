/*
 * Mutable Serializable bean for one label record: a time string, an int source code, an int
 * category id and a comma-joined string of label ids. Callers fill it through setters and nothing
 * validates the values, so an unset int reads 0 and an unset String reads null.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * 上传给服务器-标签信息格式
 */

public class UploadLabelBean implements Serializable {
    /*** 数据时间 */
    private String dataTime;
    /*** 记录来源1今日标签2历史标签3详情标签 */
    private int source;
    /*** 标签类别 */
    private int categoryId;
    /*** 标签id,多个标签之间用半角逗号','分隔 */
    private String labelIds;

    public int getCategoryId() {
        return categoryId;
    }

    public String getDataTime() {
        return dataTime;
    }

    public String getLabelIds() {
        return labelIds;
    }

    public int getSource() {
        return source;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setLabelIds(String labelIds) {
        this.labelIds = labelIds;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // The printed prefix is LocalLabelBean, so search logs for that text. labelIds is printed
        // without quotes, so the ids 3 and 7 appear as labelIds=3,7, and an unset list appears as
        // labelIds=null.
        return "LocalLabelBean{" +
                "dataTime='" + dataTime + '\'' +
                ", source=" + source +
                ", categoryId=" + categoryId +
                ", labelIds=" + labelIds +
                '}';
    }
}
