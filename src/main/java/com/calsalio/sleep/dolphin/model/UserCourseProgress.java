/*
 * ActiveAndroid row for one user's progress through a course: course id, status and total, the
 * next and last daily lesson numbers, and the last lesson's status and finish time. Extending
 * Model gives each instance the library's id column and its save and delete methods, while the
 * @Column fields form the persisted state. Setters change only the in-memory object, so a save
 * call is needed before a change reaches the table.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "UserCourseProgress")
public class UserCourseProgress extends Model implements Serializable {

    @Column
    private String userid;
    @Column
    private int courseId;
    @Column
    private int courseStatus;
    @Column
    private int courseTotal;
    @Column
    private int nextDailyCourseNo;
    @Column
    private int lastDailyCourseNo;
    @Column
    private int lastDailyCourseStatus;
    /**
     * The finish time is stored as text rather than a number, so its format is whatever the writer
     * put in.
     */
    @Column
    private String lastDailyCourseNoFinishTime;

    public int getCourseId() {
        return courseId;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public int getCourseTotal() {
        return courseTotal;
    }

    public int getLastDailyCourseNo() {
        return lastDailyCourseNo;
    }

    public String getLastDailyCourseNoFinishTime() {
        return lastDailyCourseNoFinishTime;
    }

    public int getLastDailyCourseStatus() {
        return lastDailyCourseStatus;
    }

    public int getNextDailyCourseNo() {
        return nextDailyCourseNo;
    }

    public String getUserid() {
        return userid;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public void setCourseTotal(int courseTotal) {
        this.courseTotal = courseTotal;
    }

    public void setLastDailyCourseNo(int lastDailyCourseNo) {
        this.lastDailyCourseNo = lastDailyCourseNo;
    }

    public void setLastDailyCourseNoFinishTime(String lastDailyCourseNoFinishTime) {
        this.lastDailyCourseNoFinishTime = lastDailyCourseNoFinishTime;
    }

    public void setLastDailyCourseStatus(int lastDailyCourseStatus) {
        this.lastDailyCourseStatus = lastDailyCourseStatus;
    }

    public void setNextDailyCourseNo(int nextDailyCourseNo) {
        this.nextDailyCourseNo = nextDailyCourseNo;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
