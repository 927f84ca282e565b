package com.calsalio.communitybase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.sleep.dolphin.component.course.model.SleepCoursePlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CourseUpdateUtilTest {

    private static SleepCoursePlan day(int no, int audioVersion) {
        SleepCoursePlan plan = new SleepCoursePlan();
        plan.setDailyCourseNo(no);
        plan.setDailyAudioVersion(audioVersion);
        return plan;
    }

    @Test
    public void aNewDayOrANewerAudioIsNewContent() {
        assertFalse(CourseUpdateUtil.hasNewContent(null, Arrays.asList(day(1, 2)), Arrays.asList(day(1, 2))));
        assertTrue(CourseUpdateUtil.hasNewContent(null, Arrays.asList(day(1, 3)), Arrays.asList(day(1, 2))));
        assertTrue(CourseUpdateUtil.hasNewContent(null, Arrays.asList(day(1, 2), day(2, 1)), Arrays.asList(day(1, 2))));
        assertFalse(CourseUpdateUtil.hasNewContent(null, Collections.<SleepCoursePlan>emptyList(), Arrays.asList(day(1, 2))));
    }
}
