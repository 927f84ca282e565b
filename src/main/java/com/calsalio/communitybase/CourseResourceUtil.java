/*
 * Works out from local data whether a course's media has finished downloading and whether the
 * local plans differ in version from the remote ones. isDownloadCompleted first normalizes the URL
 * with addHttpPrefix. It then maps the URL to a file path under the course type's cache directory
 * with buildLocalPath, and asks the shared download manager for the status of that URL-and-path
 * pair. hasCourseUpdate walks the local and remote plan lists side by side by index.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.basic.utils.MD5;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlan;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlanDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple helper for course resource and update checks.
 */
public class CourseResourceUtil {

    public static String addHttpPrefix(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
            return "http://" + url;
        }
        return url;
    }

    public static boolean isDownloadCompleted(int courseType, String url) {
        if (url == null) {
            return false;
        }
        String httpUrl = addHttpPrefix(url);
        // The path is built from the prefixed URL, so the same key results whether or not the
        // caller passed a scheme; the status lookup uses both the URL and the path.
        String localPath = buildLocalPath(courseType, httpUrl);
        int status = DownLoaderManager.getInstance().getStatusByUrl(httpUrl, localPath);
        return status == DownLoaderManager.DownloadStatus.COMPLETE.value();
    }

    public static boolean hasCourseUpdate(CourseDetailModel courseDetail,
                                          List<SleepCoursePlan> localPlans,
                                          List<SleepCoursePlan> remotePlans) {
        // Plans are paired by index, so remotePlans must hold at least as many entries as
        // localPlans, or get(i) throws IndexOutOfBoundsException. For course type 1 only daily
        // audio versions are compared, and one plan whose local version is greater than the remote
        // one is enough.
        int count = localPlans.size();
        if (courseDetail.getCourseType() == 1) {
            int updateCount = 0;
            for (int i = 0; i < count; i++) {
                if (localPlans.get(i).getDailyAudioVersion()
                        > remotePlans.get(i).getDailyAudioVersion()) {
                    updateCount++;
                }
            }
            return updateCount > 0;
        }

        List<String> updatedUrls = new ArrayList<>();
        int updateCount = 0;
        for (int i = 0; i < count; i++) {
            // A different detail count counts as an update on its own and skips the per-detail
            // loop, which would otherwise index past the end of the shorter list.
            if (localPlans.get(i).getSleepCoursePlanDetails().size()
                    != remotePlans.get(i).getSleepCoursePlanDetails().size()) {
                updateCount++;
                continue;
            }
            List<SleepCoursePlanDetail> localDetails = localPlans.get(i).getSleepCoursePlanDetails();
            if (localDetails != null || localDetails.size() > 0) {
                int detailCount = localDetails.size();
                for (int j = 0; j < detailCount; j++) {
                    SleepCoursePlanDetail localDetail = localDetails.get(j);
                    SleepCoursePlanDetail remoteDetail = remotePlans.get(i).getSleepCoursePlanDetails().get(j);
                    if (localDetail != null && remoteDetail != null
                            && localDetail.getStepVideoVersion()
                            > remoteDetail.getStepVideoVersion()) {
                        // Only the size of this list is read afterwards, so each URL added just
                        // marks one step whose local video version is greater than the remote one.
                        updatedUrls.add(localDetail.getStepVideoUrl());
                    }
                }
            }
        }
        return updateCount > 0 || updatedUrls.size() > 0;
    }

    private static String buildLocalPath(int courseType, String url) {
        int dotIndex = url.lastIndexOf(".");
        if (dotIndex != -1) {
            String suffix = url.substring(dotIndex);
            String prefix = url.substring(0, dotIndex);
            return getDownloadDirectory(courseType) + "/" + MD5.encrypt(prefix) + suffix;
        }
        return MD5.encrypt(url);
    }

    private static String getDownloadDirectory(int flag) {
        return CourseLocalCache.getLocalDirectory(flag);
    }
}
