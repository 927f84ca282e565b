/*
 * Persists one download record as a row of the ActiveAndroid table "DownloadModel": every @Column
 * field becomes a column and is read and written only through its plain getter and setter, with no
 * checks or derived values. Saving and loading go through the inherited Model methods. Because no
 * column names are given, the field names are the column names, so renaming a field changes the
 * stored schema.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table name is fixed here, so renaming the class does not move the data to another table.
 */
@Table(name = "DownloadModel")
public class DownloadModel extends Model {

    @Column
    private int category;
    @Column
    private String name;
    /**
     * savePaths, dlIds, urls and connectIds are each a single String column; any list they hold
     * must be packed and split by callers, since this class does neither.
     */
    @Column
    private String savePaths;
    @Column
    private String dlIds;
    @Column
    private String urls;
    //连接ID。
    @Column
    private String connectIds;
    /**
     * Both total sizes are stored side by side; neither is computed from the other here.
     */
    @Column
    private long totalSizeTemp;
    @Column
    private long totalSizeReal;
    //下载大小
    @Column
    private long dlSize;
    //    大小进度
    @Column
    private int dlProgress;
    @Column
    private int dlStatus;


    /**
     * The four counters have no increment helpers, so an update is get, add, set, then save by the
     * caller.
     */
    @Column
    private int startCount; //非暂停
    @Column
    private int pauseCount;//暂停
    @Column
    private int errorCount;
    @Column
    private int completeCount;

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }


    public String getDlIds() {
        return dlIds;
    }

    public void setDlIds(String dlIds) {
        this.dlIds = dlIds;
    }

    public String getConnectIds() {
        return connectIds;
    }

    public void setConnectIds(String connectIds) {
        this.connectIds = connectIds;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }


    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }



    public String getSavePaths() {
        return savePaths;
    }

    public void setSavePaths(String savePaths) {
        this.savePaths = savePaths;
    }




    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getDlSize() {
        return dlSize;
    }

    public void setDlSize(long dlSize) {
        this.dlSize = dlSize;
    }

    public long getTotalSizeTemp() {
        return totalSizeTemp;
    }

    public void setTotalSizeTemp(long totalSizeTemp) {
        this.totalSizeTemp = totalSizeTemp;
    }

    public long getTotalSizeReal() {
        return totalSizeReal;
    }

    public void setTotalSizeReal(long totalSizeReal) {
        this.totalSizeReal = totalSizeReal;
    }

    public int getDlProgress() {
        return dlProgress;
    }

    public void setDlProgress(int dlProgress) {
        this.dlProgress = dlProgress;
    }


    public int getDlStatus() {
        return dlStatus;
    }


    /**
     * Any int is accepted; no range or status check is made.
     */
    public void setDlStatus(int dlStatus) {
        this.dlStatus = dlStatus;
    }

}
