/*
 * Holds a course sign-up record: the course id, an application id and a creation time as text, as
 * a plain Serializable holder with no database mapping.
 */
package com.calsalio.sleep.dolphin.component.course.model;

import java.io.Serializable;

//报名实体
public class SleepCourseApplication implements Serializable{

    private int appId;
    private int courseId;

    private String createTime;

    public int getAppId() {
        return appId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
