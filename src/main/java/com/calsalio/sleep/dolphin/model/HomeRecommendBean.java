/*
 * Holds one course record of twenty fields. Ids, type, level, counts and publish status are ints;
 * names, cover URLs, times and the remaining ids are strings. Each field has a plain getter and
 * setter that store and return the value as given, and toString prints all twenty. Time values
 * stay strings here, so any date parsing or comparison belongs to callers.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field stops earlier serialized copies from being read back.
 */
public class HomeRecommendBean implements Serializable {


    /**
     * courseId : 0
     * courseType : 0
     * courseName : 0
     * courseIntroduction : 学期可能需要逐步调整作息习惯向主播靠拢
     * coverUrl : //tpc.googlesyndication.com/interactive_test_objects/caf/img/caf_stage_med.png
     * coverUrlMedium :
     * coverUrlBig :
     * courseLevel : 3
     * courseTotal : 22
     * coursePublishStatus : 1
     * coursePublishTime : 2017-07-23 19:42:35
     * createTime : 2017-07-22 19:42:23
     * joinSum : 22
     * participate : 11
     * sleepCourseApplications :
     * sleepCoursePlans :
     * startTime :
     * endTime :
     * appId :
     * joinDay :
     */

    private int courseId;
    /**
     * Int fields default to 0, so an unset courseType or courseLevel can't be told apart from a
     * real 0.
     */
    private int courseType;
    private String courseName;
    private String courseIntroduction;
    /**
     * The three cover URL fields are separate. An unset one is null, and nothing here falls back
     * to another.
     */
    private String coverUrl;
    private String coverUrlMedium;
    private String coverUrlBig;
    private int courseLevel;
    /**
     * courseTotal, joinSum and participate are independent ints, and nothing here keeps one within
     * another's bound.
     */
    private int courseTotal;
    private int coursePublishStatus;
    /**
     * Times are strings as received. The class neither parses nor orders them, so an empty or
     * malformed value is kept unchanged.
     */
    private String coursePublishTime;
    private String createTime;
    private int joinSum;
    private int participate;
    /**
     * Held as single strings rather than lists, so any structure inside them must be decoded by
     * the caller.
     */
    private String sleepCourseApplications;
    private String sleepCoursePlans;
    private String startTime;
    private String endTime;
    /**
     * appId is a String while courseId is an int, so the two kinds of id can't be mixed without
     * conversion.
     */
    private String appId;
    private String joinDay;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseIntroduction() {
        return courseIntroduction;
    }

    public void setCourseIntroduction(String courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrlMedium() {
        return coverUrlMedium;
    }

    public void setCoverUrlMedium(String coverUrlMedium) {
        this.coverUrlMedium = coverUrlMedium;
    }

    public String getCoverUrlBig() {
        return coverUrlBig;
    }

    public void setCoverUrlBig(String coverUrlBig) {
        this.coverUrlBig = coverUrlBig;
    }

    public int getCourseLevel() {
        return courseLevel;
    }

    public void setCourseLevel(int courseLevel) {
        this.courseLevel = courseLevel;
    }

    public int getCourseTotal() {
        return courseTotal;
    }

    public void setCourseTotal(int courseTotal) {
        this.courseTotal = courseTotal;
    }

    public int getCoursePublishStatus() {
        return coursePublishStatus;
    }

    public void setCoursePublishStatus(int coursePublishStatus) {
        this.coursePublishStatus = coursePublishStatus;
    }

    public String getCoursePublishTime() {
        return coursePublishTime;
    }

    public void setCoursePublishTime(String coursePublishTime) {
        this.coursePublishTime = coursePublishTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getJoinSum() {
        return joinSum;
    }

    public void setJoinSum(int joinSum) {
        this.joinSum = joinSum;
    }

    public int getParticipate() {
        return participate;
    }

    public void setParticipate(int participate) {
        this.participate = participate;
    }

    public String getSleepCourseApplications() {
        return sleepCourseApplications;
    }

    public void setSleepCourseApplications(String sleepCourseApplications) {
        this.sleepCourseApplications = sleepCourseApplications;
    }

    public String getSleepCoursePlans() {
        return sleepCoursePlans;
    }

    public void setSleepCoursePlans(String sleepCoursePlans) {
        this.sleepCoursePlans = sleepCoursePlans;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getJoinDay() {
        return joinDay;
    }

    public void setJoinDay(String joinDay) {
        this.joinDay = joinDay;
    }

    /**
     * Lists every field in declaration order. Ints are printed bare and strings inside single
     * quotes, so null strings appear as 'null'.
     */
    @Override
    public String toString() {
        return "HomeRecommendBean{" +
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
                ", coursePublishTime='" + coursePublishTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", joinSum=" + joinSum +
                ", participate=" + participate +
                ", sleepCourseApplications='" + sleepCourseApplications + '\'' +
                ", sleepCoursePlans='" + sleepCoursePlans + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", appId='" + appId + '\'' +
                ", joinDay='" + joinDay + '\'' +
                '}';
    }
}
