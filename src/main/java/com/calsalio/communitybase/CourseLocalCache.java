package com.calsalio.communitybase;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlan;
import com.calsalio.sleep.dolphin.model.UserCourseProgress;

import java.io.File;
import java.util.List;

/**
 * Courses kept on the phone: their details and day plans in the database, the user's progress,
 * and the downloaded audio under one folder per course.
 */
public class CourseLocalCache {

    public static CourseDetailModel getCourse(int courseId) {
        return new Select().from(CourseDetailModel.class).where("courseId = ?", courseId).executeSingle();
    }

    public static CourseDetailModel getCourseDetail(int courseId) {
        return getCourse(courseId);
    }

    /**
     * Replaces the kept course and its day plans with these.
     */
    public static void saveCourseDetail(CourseDetailModel course) {
        if (course == null) {
            return;
        }
        List<SleepCoursePlan> plans = course.getSleepCoursePlans();
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(SleepCoursePlan.class).where("courseId = ?", course.getCourseId()).execute();
            new Delete().from(CourseDetailModel.class).where("courseId = ?", course.getCourseId()).execute();
            course.save();
            if (plans != null) {
                for (SleepCoursePlan plan : plans) {
                    plan.setCourseDetailModel(course);
                    plan.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Keeps one progress row per user and course.
     */
    public static void saveUserProgress(UserCourseProgress progress) {
        if (progress == null) {
            return;
        }
        new Delete().from(UserCourseProgress.class)
                .where("courseId = ? AND userid = ?", progress.getCourseId(), progress.getUserid())
                .execute();
        progress.save();
    }

    /**
     * The signed-in user's progress in the course, or null when none is kept or no user is known.
     */
    public static UserCourseProgress getUserProgress(int courseId) {
        HetUserInfoBean user = UserInfoManager.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        return new Select().from(UserCourseProgress.class)
                .where("courseId = ? AND userid = ?", courseId, user.getUserId())
                .executeSingle();
    }

    /**
     * Forgets a course: its rows and its downloaded files.
     */
    public static void deleteByCourseId(int courseId) {
        new Delete().from(SleepCoursePlan.class).where("courseId = ?", courseId).execute();
        new Delete().from(CourseDetailModel.class).where("courseId = ?", courseId).execute();
        new Delete().from(UserCourseProgress.class).where("courseId = ?", courseId).execute();
        deleteFiles(new File(getCourseDir(courseId)));
    }

    /**
     * The folder the course audio is downloaded into.
     */
    public static String getRootPath() {
        Context context = AppDelegate.getAppContext();
        File dir = context.getExternalFilesDir("course");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "course");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The download folder of a course kind (flag).
     */
    public static String getLocalDirectory(int flag) {
        return getCourseDir(flag);
    }

    public static String getCourseDir(int courseId) {
        File dir = new File(getRootPath(), String.valueOf(courseId));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Bytes the downloaded course files take.
     */
    public static long getSize() {
        return sizeOf(new File(getRootPath()));
    }

    /**
     * Removes every downloaded course file and the kept courses that refer to them.
     */
    public static void clear() {
        new Delete().from(SleepCoursePlan.class).execute();
        new Delete().from(CourseDetailModel.class).execute();
        File root = new File(getRootPath());
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
