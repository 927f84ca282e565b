package com.calsalio.communitybase;

import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares a course from the server with the copy kept on the phone.
 */
public class CourseUpdateUtil {

    /**
     * True when the server's course has a day the phone lacks, or a day whose audio version is
     * newer than the kept one's.
     */
    public static boolean hasNewContent(CourseDetailModel course, List<SleepCoursePlan> newPlans, List<SleepCoursePlan> cachedPlans) {
        if (newPlans == null || newPlans.isEmpty()) {
            return false;
        }
        Map<Integer, Integer> cachedVersions = new HashMap<>();
        if (cachedPlans != null) {
            for (SleepCoursePlan plan : cachedPlans) {
                cachedVersions.put(plan.getDailyCourseNo(), plan.getDailyAudioVersion());
            }
        }
        for (SleepCoursePlan plan : newPlans) {
            Integer cached = cachedVersions.get(plan.getDailyCourseNo());
            if (cached == null || plan.getDailyAudioVersion() > cached) {
                return true;
            }
        }
        return false;
    }
}
