/*
 * Represents one step of a course day, stored by ActiveAndroid in the SleepCoursePlanDetail table
 * with its video file details and introduction text. The public sleepCoursePlan field holds the
 * parent day, and SleepCoursePlan.getSleepCoursePlanDetails finds steps through that column. The
 * parent's updateBaseInfo calls updateBaseInfo here to copy new data onto each matched step.
 */
package com.calsalio.sleep.dolphin.component.course.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.log.Logc;

import java.io.Serializable;

@Table(name = "SleepCoursePlanDetail")
public class SleepCoursePlanDetail extends Model implements Serializable {
    @Column
    private int dailyCourseNo;
    @Column
    private int dailyCourseStep;
    @Column
    private String stepIntroduction;
    @Column
    private String stepCoverUrl;
    @Column
    private String stepVideoUrl;
    @Column
    private String stepVideoName;
    @Column
    private String stepVideoSize;
    @Column
    private int stepVideoVersion;
    @Column
    private int courseId;
    @Column
    private String createTime;

    /**
     * This column name is the string the parent passes to getMany, so renaming it stops the parent
     * from loading its steps.
     */
    @Column(name = "SleepCoursePlan")
    public SleepCoursePlan sleepCoursePlan;

    public int getCourseId() {
        return courseId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDailyCourseNo() {
        return dailyCourseNo;
    }

    public int getDailyCourseStep() {
        return dailyCourseStep;
    }

    public SleepCoursePlan getSleepCoursePlan() {
        return sleepCoursePlan;
    }

    public String getStepCoverUrl() {
        return stepCoverUrl;
    }

    public String getStepIntroduction() {
        return stepIntroduction;
    }

    public String getStepVideoName() {
        return stepVideoName;
    }

    public String getStepVideoSize() {
        return stepVideoSize;
    }

    public String getStepVideoUrl() {
        return stepVideoUrl;
    }

    public int getStepVideoVersion() {
        return stepVideoVersion;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDailyCourseNo(int dailyCourseNo) {
        this.dailyCourseNo = dailyCourseNo;
    }

    public void setDailyCourseStep(int dailyCourseStep) {
        this.dailyCourseStep = dailyCourseStep;
    }

    public void setSleepCoursePlan(SleepCoursePlan sleepCoursePlan) {
        this.sleepCoursePlan = sleepCoursePlan;
    }

    public void setStepCoverUrl(String stepCoverUrl) {
        this.stepCoverUrl = stepCoverUrl;
    }

    public void setStepIntroduction(String stepIntroduction) {
        this.stepIntroduction = stepIntroduction;
    }

    public void setStepVideoName(String stepVideoName) {
        this.stepVideoName = stepVideoName;
    }

    public void setStepVideoSize(String stepVideoSize) {
        this.stepVideoSize = stepVideoSize;
    }

    public void setStepVideoUrl(String stepVideoUrl) {
        this.stepVideoUrl = stepVideoUrl;
    }

    public void setStepVideoVersion(int stepVideoVersion) {
        this.stepVideoVersion = stepVideoVersion;
    }

    /**
     * Copies every column except courseId and the parent link, so the step stays attached to its
     * current day; a null argument is ignored.
     */
    public void updateBaseInfo(SleepCoursePlanDetail planDetail) {
        if (planDetail == null) {
            return;
        }
        dailyCourseNo = planDetail.getDailyCourseNo();
        dailyCourseStep = planDetail.getDailyCourseStep();
        stepIntroduction = planDetail.getStepIntroduction();
        stepCoverUrl = planDetail.getStepCoverUrl();
        stepVideoUrl = planDetail.getStepVideoUrl();
        stepVideoName = planDetail.getStepVideoName();
        stepVideoSize = planDetail.getStepVideoSize();
        stepVideoVersion = planDetail.getStepVideoVersion();
        createTime = planDetail.getCreateTime();
        // The null check comes before the numeric comparison, and only steps with a positive
        // database id are saved, with save() returning that id for the log line. Example: a step
        // built from new data with no id is updated in memory only.
        if (getId() != null && getId() > 0) {
            Logc.debug("每日课程步骤更新" + save().longValue() + " 【" + dailyCourseStep + "】");
        }
    }
}
