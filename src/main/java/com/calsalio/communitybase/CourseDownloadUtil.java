package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.sleep.dolphin.component.course.download.CourseDownloadHelper;

import java.io.File;

/**
 * Whether a course's audio file is on the phone, at the path CourseDownloadHelper saves it to.
 */
public class CourseDownloadUtil {

    public static boolean isDownloaded(int courseId, String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            return false;
        }
        File file = new File(CourseDownloadHelper.getLocalPath(courseId, audioUrl));
        return file.isFile() && file.length() > 0;
    }
}
