/*
 * Keeps a local table, through ActiveAndroid, of the courses the user has joined, with rows looked
 * up by courseId. saveDB writes a fresh list inside one transaction. For each course already
 * stored, it records in CourseVersionBean whether the incoming version is newer and whether any of
 * its daily audio was downloaded, counting downloads through SleepCoursePlan rows and
 * CourseDownloadUtil. It then deletes the old row and saves the incoming one. loadLocalData reads
 * every row back. The two delete methods clear the whole table or one course, and the
 * single-course delete also clears CourseLocalCache for that id.
 */
package com.calsalio.sleep.dolphin.component.course.model;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.calsalio.communitybase.CourseDownloadUtil;
import com.calsalio.communitybase.CourseLocalCache;

import java.io.Serializable;
import java.util.List;

@Table(name = "HomeJoinedCourseBeanCopy")
public class HomeJoinedCourseBeanCopy extends Model implements Serializable {
    /**
     * Indexed because every lookup and delete in this class filters on courseId.
     */
    @Column(index = true)
    private int courseId;//课程ID
    @Column
    private int courseType;//课程类型
    @Column
    private String courseName;//课程名称
    @Column
    private String courseIntroduction;//课程介绍
    @Column
    private String coverUrl;//封面url
    @Column
    private String coverUrlMedium;//中等封面图url
    @Column
    private String coverUrlBig;//大封面图url
    @Column
    private int courseLevel;//课程级别
    @Column
    private int courseTotal;//课程天数
    @Column
    private int coursePublishStatus; //课程发布状态
    @Column
    private String coursePublishTime; //课程发布时间
    @Column
    private String createTime;//创建时间
    @Column
    private int joinSum;//参与数
    @Column
    private int participate;//历史参与
    @Column
    private int joinDay;//此课程已经参与的天数
    @Column
    private int userStatus;//用户课程状态
    /**
     * saveDB compares this with the stored row's value, and a larger incoming number counts as a
     * new course version.
     */
    @Column
    private int totalVersion;//总版本号
    @Column
    private int dayCourseStatus;//每日课程状态

    /**
     * Removes every stored joined course in one statement; unlike deleteCourseById it does not
     * touch CourseLocalCache.
     */
    public static void deleteCourse() {
        new Delete().from(HomeJoinedCourseBeanCopy.class).execute();

    }

    /**
     * The table row goes first, then the cached records for the same id; an id with no row deletes
     * nothing here but still runs the cache cleanup.
     */
    public static void deleteCourseById(int courseId) {
        new Delete().from(HomeJoinedCourseBeanCopy.class)
                .where("courseId = ?", courseId)
                .execute();
        //删除相应的记录
        CourseLocalCache.deleteByCourseId(courseId);
    }

    /**
     * Returns every stored row, unfiltered, as ActiveAndroid model objects.
     */
    public static List<HomeJoinedCourseBeanCopy> loadLocalData() {
        return new Select().from(HomeJoinedCourseBeanCopy.class).execute();
    }

    /**
     * Each incoming course that already has a row with the same courseId is treated as an update.
     * Its old version is read and used to create or update that course's CourseVersionBean, then
     * the old row is deleted and the incoming object saved. Courses not yet stored skip the
     * version step and are only saved. All of this shares one transaction, so an exception on any
     * element is printed and the whole batch is rolled back. A null list throws inside the try and
     * ends the same way.
     */
    public static void saveDB(List<HomeJoinedCourseBeanCopy> joinedCourselist) {
        ActiveAndroid.beginTransaction();
        try {
            for (HomeJoinedCourseBeanCopy homeJoinedCourseBean : joinedCourselist) {
                int courseId = homeJoinedCourseBean.getCourseId();
                int newVersion = homeJoinedCourseBean.getTotalVersion();
                //查询本地数据
                HomeJoinedCourseBeanCopy bean = new Select().from(HomeJoinedCourseBeanCopy.class).where("courseId = ?", courseId).executeSingle();
                if (bean != null) {
                    int oldVersion = bean.getTotalVersion();
                    // Example: stored version 2 and incoming 3 gives true; equal or lower gives
                    // false.
                    boolean hasNew = newVersion > oldVersion;
                    int downloadedCount = 0;//课程下载了几天
                    // Counts this course's daily plans whose audio is already on the device; plans
                    // with an empty or null URL are skipped. Example: three plans, two downloaded
                    // and one without a URL, gives downloadedCount 2.
                    List<SleepCoursePlan> plans = new Select().from(SleepCoursePlan.class)
                            .where("courseId = ?", courseId)
                            .execute();
                    if(plans!=null&&plans.size()>0){
                        for(SleepCoursePlan plan:plans){
                            String audioUrl = plan.getDailyAudioUrl();
                            if (!TextUtils.isEmpty(audioUrl)) {//有音频文件
                                if (CourseDownloadUtil.isDownloaded(courseId, audioUrl)) {//已经下载了
                                    downloadedCount++;
                                }
                            }
                        }
                    }

                    //课程更新
                    CourseVersionBean versionBean = new Select().from(CourseVersionBean.class)
                            .where("courseId = ?", courseId)
                            .executeSingle();
                    // First time the version table sees this course: the previous version comes
                    // from the stored course row. hasNew is set only when the course is newer and
                    // at least one audio file was downloaded, so a course with nothing downloaded
                    // is not flagged.
                    if (versionBean == null) {
                        versionBean = new CourseVersionBean();//不存在 插入一条数据
                        versionBean.setCourseId(homeJoinedCourseBean.getCourseId());
                        versionBean.setOldVersion(oldVersion);
                        versionBean.setNewVersion(newVersion);
                        versionBean.setHasNew(downloadedCount>0&&hasNew ? 1 : 0);//有新版本且下载过才提示
                        versionBean.setHasDownloaded(downloadedCount>0 ? 1 : 0);//是否下载过
                        versionBean.save();
                    } else {//存在 更新一条数据
                        // On later syncs the comparison uses the oldVersion kept in the version
                        // row, not the stored course row, and hasNew here does not depend on
                        // downloads. Example: kept oldVersion 1 and incoming 3 gives hasNew 1 even
                        // with downloadedCount 0.
                        oldVersion = versionBean.getOldVersion();
                        //课程更新
                        new Update(CourseVersionBean.class)
                                .set("newVersion ='" + newVersion + "' , hasDownloaded = "
                                        + (downloadedCount>0 ? 1 : 0) + " , hasNew =" + (newVersion > oldVersion ? 1 : 0))
                                .where("courseId = ?", courseId)
                                .execute();
                    }
                    // Deleting the old row before the save below keeps one row per courseId
                    // instead of adding a second one.
                    bean.delete();
                }
                // Saved whether or not a row existed; a course new to the table gets no
                // CourseVersionBean entry from this call.
                homeJoinedCourseBean.save();
            }
            // Without this call endTransaction rolls back every change, which is what happens
            // whenever the catch block runs.
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static void updateLocalBean(HomeJoinedCourseBeanCopy homeJoinedCourseBean) {
        new Update(HomeJoinedCourseBeanCopy.class)
                .set("hasUpdateVersion = ? " +
                        "and totalVersion= ? " +
                        "and courseIntroduction = ?" +
                        "and courseLevel = ?" +
                        "and courseName = ?" +
                        "and coursePublishStatus = ?" +
                        "and coursePublishTime = ?" +
                        "and courseTotal = ?" +
                        "and courseType = ?" +
                        "and coverUrl = ?" +
                        "and coverUrlBig = ?" +
                        "and coverUrlMedium = ?" +
                        "and createTime =?" +
                        "and dayCourseStatus =?" +
                        "and joinDay =?" +
                        "and joinSum =?" +
                        "and participate =?",
                        "true",
                        homeJoinedCourseBean.getTotalVersion(),
                        homeJoinedCourseBean.getCourseIntroduction(),
                        homeJoinedCourseBean.getCourseLevel(),
                        homeJoinedCourseBean.getCourseName(),
                        homeJoinedCourseBean.getCoursePublishStatus(),
                        homeJoinedCourseBean.getCoursePublishTime(),
                        homeJoinedCourseBean.getCourseTotal(),
                        homeJoinedCourseBean.getCourseType(),
                        homeJoinedCourseBean.getCoverUrl(),
                        homeJoinedCourseBean.getCoverUrlBig(),
                        homeJoinedCourseBean.getCoverUrlMedium(),
                        homeJoinedCourseBean.getCreateTime(),
                        homeJoinedCourseBean.getDayCourseStatus(),
                        homeJoinedCourseBean.getJoinDay(),
                        homeJoinedCourseBean.getJoinSum())
                .where("courseId = ?", homeJoinedCourseBean.getCourseId())
                .execute();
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

    public int getDayCourseStatus() {
        return dayCourseStatus;
    }

    public int getJoinDay() {
        return joinDay;
    }

    public int getJoinSum() {
        return joinSum;
    }

    public int getParticipate() {
        return participate;
    }

    public int getTotalVersion() {
        return totalVersion;
    }

    public int getUserStatus() {
        return userStatus;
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

    public void setDayCourseStatus(int dayCourseStatus) {
        this.dayCourseStatus = dayCourseStatus;
    }

    public void setJoinDay(int joinDay) {
        this.joinDay = joinDay;
    }

    public void setJoinSum(int joinSum) {
        this.joinSum = joinSum;
    }

    public void setParticipate(int participate) {
        this.participate = participate;
    }

    public void setTotalVersion(int totalVersion) {
        this.totalVersion = totalVersion;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Lists the id, texts, counts and versions for logging; dayCourseStatus is not included.
     */
    @Override
    public String toString() {
        return "HomeJoinedCourseBeanCopy{" +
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
                ", joinDay=" + joinDay +
                ", userStatus=" + userStatus +
                ", totalVersion=" + totalVersion +
                '}';
    }
}
