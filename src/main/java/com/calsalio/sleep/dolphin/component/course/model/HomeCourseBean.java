/*
 * Stores a course summary in the HomeCourseBean table. It has the same descriptive columns as a
 * course detail, without joinDay, start and end times or appId, and adds a participate flag. It
 * only holds values through getters and setters, with no loading or merging logic; it is saved and
 * read through the inherited Model methods. Because courseId is not unique here, saving a new
 * instance for a course that already has a row adds a second row instead of replacing it.
 */
package com.calsalio.sleep.dolphin.component.course.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * des:首页课程列表Bean
 */
@Table(name = "HomeCourseBean")
public class HomeCourseBean extends Model implements Serializable {

    /**
     * Not unique in this table, unlike courseId in CourseDetailModel.
     */
    @Column
    private int courseId;                                       //课程ID
    @Column
    private int courseType;                                        //课程类型
    @Column
    private String courseName;                                      //课程名称
    @Column
    private String courseIntroduction;                              //课程介绍
    @Column
    private String coverUrl;                                        //封面路径
    /**
     * A second cover URL column, kept apart from coverUrl and coverUrlBig; all three are set and
     * read on their own.
     */
    @Column
    private String coverUrlMedium;                                  //封面路径
    @Column
    private String coverUrlBig;                                     //封面路径（大图）
    @Column
    private int courseLevel;                                       //课程级别
    @Column
    private int courseTotal;                                       //课程周期数
    @Column
    private int coursePublishStatus;                               //课程发布状态
    @Column
    private String coursePublishTime;                               //课程发布时间
    @Column
    private String createTime;                                      //创建时间
    @Column
    private int joinSum;                                           //参与人数
    /**
     * Stored as an int, not a boolean; its meaning depends on whatever sets it.
     */
    @Column
    private int participate;                                        //是否参与

    /**
     * ActiveAndroid needs a no-argument constructor to build instances when it reads rows.
     */
    public HomeCourseBean() {
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseIntroduction() {
        return courseIntroduction;
    }

    public int getCourseLevel() {
        return courseLevel;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCoursePublishStatus() {
        return coursePublishStatus;
    }

    public String getCoursePublishTime() {
        return coursePublishTime;
    }

    public int getCourseTotal() {
        return courseTotal;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverUrlBig() {
        return coverUrlBig;
    }

    public String getCoverUrlMedium() {
        return coverUrlMedium;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getJoinSum() {
        return joinSum;
    }

    public int getParticipate() {
        return participate;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseIntroduction(String courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }

    public void setCourseLevel(int courseLevel) {
        this.courseLevel = courseLevel;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCoursePublishStatus(int coursePublishStatus) {
        this.coursePublishStatus = coursePublishStatus;
    }

    public void setCoursePublishTime(String coursePublishTime) {
        this.coursePublishTime = coursePublishTime;
    }

    public void setCourseTotal(int courseTotal) {
        this.courseTotal = courseTotal;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverUrlBig(String coverUrlBig) {
        this.coverUrlBig = coverUrlBig;
    }

    public void setCoverUrlMedium(String coverUrlMedium) {
        this.coverUrlMedium = coverUrlMedium;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setJoinSum(int joinSum) {
        this.joinSum = joinSum;
    }

    public void setParticipate(int participate) {
        this.participate = participate;
    }

    /**
     * Lists every column field except coursePublishTime; the inherited database id is not printed
     * either.
     */
    @Override
    public String toString() {
        return "HomeCourseBean{" +
                "courseId=" + courseId +
                ", courseType=" + courseType +
                ", courseName='" + courseName + '\'' +
                ", courseIntroduction='" + courseIntroduction + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverUrlMedium='" + coverUrlMedium + '\'' +
                ", coverUrlBig='" + coverUrlBig + '\'' +
                ", courseLevel=" + courseLevel +
                ", courseTotal=" + courseTotal +
                ", coursePublishStatus=" + coursePublishStatus +
                ", createTime='" + createTime + '\'' +
                ", joinSum=" + joinSum +
                ", participate=" + participate +
                '}';
    }
}
