/*
 * Represents one numbered day of a course, stored by ActiveAndroid in the SleepCoursePlan table
 * with its audio file details and suggestion text. Its steps live in SleepCoursePlanDetail rows
 * that point back through that table's SleepCoursePlan column. getSleepCoursePlanDetails loads
 * them on first use and keeps them in memory. updateBaseInfo copies another instance onto this
 * day, matches steps by list position, and saves only objects that already have a database id.
 */
package com.calsalio.sleep.dolphin.component.course.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.log.Logc;

import java.io.Serializable;
import java.util.List;

@Table(name = "SleepCoursePlan")
public class SleepCoursePlan extends Model implements Serializable {
    @Column
    private int dailyCourseNo;
    @Column
    private String dailyCourseTitle;
    /**
     * saveDB in HomeJoinedCourseBeanCopy treats a non-empty value as a downloadable file and
     * checks it with CourseDownloadUtil.
     */
    @Column
    private String dailyAudioUrl;
    @Column
    private String dailyAudioName;
    @Column
    private String dailyAudioSize;
    @Column
    private int dailyAudioVersion;
    @Column
    private String dailySuggestion;
    @Column
    private int courseId;
    @Column
    private String createTime;
    /**
     * Stored as a reference to a CourseDetailModel row under this column name.
     */
    @Column(name = "CourseDetailModel")
    private CourseDetailModel courseDetailModel;
    /**
     * Not a column: filled by the setter or on first read from the database.
     */
    private List<SleepCoursePlanDetail> sleepCoursePlanDetails;

    public CourseDetailModel getCourseDetailModel() {
        return courseDetailModel;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDailyAudioName() {
        return dailyAudioName;
    }

    public String getDailyAudioSize() {
        return dailyAudioSize;
    }

    public String getDailyAudioUrl() {
        return dailyAudioUrl;
    }

    public int getDailyAudioVersion() {
        return dailyAudioVersion;
    }

    public int getDailyCourseNo() {
        return dailyCourseNo;
    }

    public String getDailyCourseTitle() {
        return dailyCourseTitle;
    }

    public String getDailySuggestion() {
        return dailySuggestion;
    }

    // 为空时从数据库按关联列加载
    public List<SleepCoursePlanDetail> getSleepCoursePlanDetails() {

        // Queries only while the field is null; once loaded, even as an empty list, later calls
        // return the same list until the setter replaces it. The name passed to getMany must match
        // the @Column name on SleepCoursePlanDetail.sleepCoursePlan.
        if(sleepCoursePlanDetails ==null){
            Logc.debug("articles为null,,,,,,,,,,");
            sleepCoursePlanDetails =getMany(SleepCoursePlanDetail.class, "SleepCoursePlan");

        }

        return sleepCoursePlanDetails;
    }

    public void setCourseDetailModel(CourseDetailModel courseDetailModel) {
        this.courseDetailModel = courseDetailModel;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDailyAudioName(String dailyAudioName) {
        this.dailyAudioName = dailyAudioName;
    }

    public void setDailyAudioSize(String dailyAudioSize) {
        this.dailyAudioSize = dailyAudioSize;
    }

    public void setDailyAudioUrl(String dailyAudioUrl) {
        this.dailyAudioUrl = dailyAudioUrl;
    }

    public void setDailyAudioVersion(int dailyAudioVersion) {
        this.dailyAudioVersion = dailyAudioVersion;
    }

    public void setDailyCourseNo(int dailyCourseNo) {
        this.dailyCourseNo = dailyCourseNo;
    }

    public void setDailyCourseTitle(String dailyCourseTitle) {
        this.dailyCourseTitle = dailyCourseTitle;
    }

    public void setDailySuggestion(String dailySuggestion) {
        this.dailySuggestion = dailySuggestion;
    }


    public void setSleepCoursePlanDetails(List<SleepCoursePlanDetail> sleepCoursePlanDetails) {
        this.sleepCoursePlanDetails = sleepCoursePlanDetails;
    }

    /**
     * Copies every column except courseId and courseDetailModel; a null argument leaves this
     * object unchanged.
     */
    public void updateBaseInfo(SleepCoursePlan bean1) {
        if (bean1 == null) {
            return;
        }
        dailyCourseNo = bean1.getDailyCourseNo();
        dailyCourseTitle = bean1.getDailyCourseTitle();
        dailyAudioUrl = bean1.getDailyAudioUrl();
        dailyAudioName = bean1.getDailyAudioName();
        dailyAudioSize = bean1.getDailyAudioSize();
        dailyAudioVersion = bean1.getDailyAudioVersion();
        dailySuggestion = bean1.getDailySuggestion();
        createTime = bean1.getCreateTime();
        //修改子条目，
        try {
            if (bean1.getSleepCoursePlanDetails() != null && getSleepCoursePlanDetails() != null) {
                // Steps are paired by index only. Example: 5 incoming and 3 local gives min 3, so
                // the first 3 are updated and the other 2 are neither added nor removed.
                int min = Math.min(bean1.getSleepCoursePlanDetails().size(), getSleepCoursePlanDetails().size());
                for (int i = 0; i < min; i++) {
                    getSleepCoursePlanDetails().get(i).updateBaseInfo(bean1.getSleepCoursePlanDetails().get(i));
                }
            }
            // Objects not yet stored change only in memory; save() returns the row id, which is
            // logged with the title.
            if (getId() > 0) {
                Logc.debug("每日课程更新" + save().longValue() + " 【" + dailyCourseTitle + "】");
            }
        }catch (Exception e){
            // Errors while updating steps or saving are logged and not rethrown, so the values
            // copied above stay in memory even if nothing was written.
            e.printStackTrace();
            Logc.debug(e.getMessage());
        }
    }


}
