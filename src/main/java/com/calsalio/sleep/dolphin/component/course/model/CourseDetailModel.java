/*
 * Stores course details in the CourseDetailModel table, with at most one row per courseId because
 * that column is unique. The scalar fields are saved as columns, while the plan list and the
 * application list live only in memory. Plans are read from the database the first time they are
 * asked for. updateBaseInfo copies the descriptive fields from a newer copy and writes them back
 * only when this instance already has a row.
 */
package com.calsalio.sleep.dolphin.component.course.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.log.Logc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "CourseDetailModel")
public class CourseDetailModel extends Model implements Serializable {
    /**
     * Unique column: the database will not hold two rows with the same courseId.
     */
    @Column(unique = true)
    private int courseId;//课程id
    @Column
    private int courseType;//课程类型
    @Column
    private String courseName;//课程名称
    @Column
    private String courseIntroduction;//课程介绍
    @Column
    private String coverUrl;//封面路径
    @Column
    private String coverUrlMedium;//封面路径
    @Column
    private String coverUrlBig;//封面路径
    @Column
    private int courseLevel;//课程级别
    @Column
    private int courseTotal;//课程周期数
    @Column
    private int coursePublishStatus;//课程发布状态
    @Column
    private String coursePublishTime;//课程发布时间
    @Column
    private String joinDay;//已加入天数
    @Column
    private String createTime;//创建时间
    @Column
    private int joinSum;//参与人数
    @Column
    private String startTime;//课程开始时间
    @Column
    private String endTime;//课程结束时间
    @Column
    private String appId;


    /**
     * Not a column, so it is not saved with this row; it is filled either by the setter or on
     * first read from the SleepCoursePlan table.
     */
    private List<SleepCoursePlan> sleepCoursePlans;
    /**
     * Also not a column, and nothing here loads it from the database, so it stays null until the
     * setter is called.
     */
    private ArrayList<SleepCourseApplication> sleepCourseApplications;

    public String getAppId() {
        return appId;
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

    public String getEndTime() {
        return endTime;
    }

    public String getJoinDay() {
        return joinDay;
    }

    public int getJoinSum() {
        return joinSum;
    }

    public ArrayList<SleepCourseApplication> getSleepCourseApplications() {
        return sleepCourseApplications;
    }

    /**
     * Returns the cached list if it is set; otherwise it queries once and caches the result, so
     * later database changes are not seen until the field is set back to null.
     */
    public List<SleepCoursePlan> getSleepCoursePlans() {
        if (sleepCoursePlans == null) {//未设置时从数据库读取
            Logc.d("articles为null,,,,,,,,,,");
            // getMany selects SleepCoursePlan rows whose CourseDetailModel column holds this row's
            // id, so an instance that has never been saved finds no children.
            sleepCoursePlans = getMany(SleepCoursePlan.class, "CourseDetailModel");
        }
        return sleepCoursePlans;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setJoinDay(String joinDay) {
        this.joinDay = joinDay;
    }

    public void setJoinSum(int joinSum) {
        this.joinSum = joinSum;
    }

    public void setSleepCourseApplications(ArrayList<SleepCourseApplication> sleepCourseApplications) {
        this.sleepCourseApplications = sleepCourseApplications;
    }

    /**
     * Passing null clears the cache, so the next getSleepCoursePlans reads from the database
     * again.
     */
    public void setSleepCoursePlans(List<SleepCoursePlan> sleepCoursePlans) {
        this.sleepCoursePlans = sleepCoursePlans;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    /**
     * Copies every descriptive column from newModel but keeps this row's courseId, appId and both
     * lists; a null newModel changes nothing.
     */
    public void updateBaseInfo(CourseDetailModel newModel) {
        if (newModel == null) {
            return;
        }
        this.courseName = newModel.getCourseName();
        this.courseIntroduction = newModel.getCourseIntroduction();
        this.courseTotal = newModel.getCourseTotal();
        this.courseLevel = newModel.getCourseLevel();
        this.courseType = newModel.getCourseType();
        this.coverUrl = newModel.getCoverUrl();
        this.coverUrlBig = newModel.getCoverUrlBig();
        this.coverUrlMedium = newModel.getCoverUrlMedium();
        this.coursePublishStatus = newModel.getCoursePublishStatus();
        this.coursePublishTime = newModel.getCoursePublishTime();
        this.joinDay = newModel.getJoinDay();
        this.joinSum= newModel.getJoinSum();
        this.createTime = newModel.getCreateTime();
        this.startTime = newModel.getStartTime();
        this.endTime = newModel.getEndTime();
        // Saves only a row that already exists (its id is present and positive), so this method
        // never inserts; an unsaved instance just holds the new values in memory.
        if(this.getId()!=null && this.getId()>0){
            // The log shows the id returned by save together with the course name.
            Logc.d("课程更新 " + this.save().longValue()+" 【"+this.courseName+"】");
        }
    }

}
