/*
 * Stores version data for one course in the CourseVersionBean table, pairing the old and new
 * version numbers with two integer flags: one for whether an update exists and one for whether the
 * course was downloaded. courseId has no unique constraint, so one course can end up with several
 * rows.
 */
package com.calsalio.sleep.dolphin.component.course.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * des:课程版本信息
 */
@Table(name = "CourseVersionBean")
public class CourseVersionBean extends Model implements Serializable {

    @Column
    private int courseId;                   //课程ID
    /**
     * Held as an int rather than a boolean; which values mean yes or no is left to the code that
     * sets it.
     */
    @Column
    private int hasNew;                     //课程是否更新
    @Column
    private int hasDownloaded;              //该课程是否已下载
    @Column
    private int oldVersion;                 //旧版本号
    @Column
    private int newVersion;                 //最新版本号

    public CourseVersionBean() {
    }

    public int getCourseId() {
        return courseId;
    }

    public int getHasDownloaded() {
        return hasDownloaded;
    }

    public int getHasNew() {
        return hasNew;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setHasDownloaded(int hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public void setOldVersion(int oldVersion) {
        this.oldVersion = oldVersion;
    }

    /**
     * Prints all five columns for logging; the database id inherited from Model is not included.
     */
    @Override
    public String toString() {
        return "CourseVersionBean{" +
                "courseId=" + courseId +
                ", hasNew=" + hasNew +
                ", hasDownloaded=" + hasDownloaded +
                ", oldVersion=" + oldVersion +
                ", newVersion=" + newVersion +
                '}';
    }
}
