package com.calsalio.communitybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SleepStateHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void goingToSleepAndWakingUpKeepTheFallAsleepTimeForTheDurationCheck() {
        SleepStateHelper.enterSleeping(context);
        assertTrue(SleepStateHelper.isSleeping(context));
        assertTrue(SleepStateUtil.isSleeping(context));

        SleepStateHelper.exitSleeping(context);
        assertFalse(SleepStateHelper.isSleeping(context));
        assertFalse(TextUtils.isEmpty(SharePreferencesUtil.getString(context, "sleeptime")));

        SleepStateHelper.clearSleepState(context);
        assertTrue(TextUtils.isEmpty(SharePreferencesUtil.getString(context, "sleeptime")));
    }

    @Test
    public void countdownIsRestoredOnlyWhileTimeRemains() {
        SleepStateHelper.saveRemainingMillis(context, 90_000L);
        assertTrue(SleepStateHelper.hasRemainingTime(context));
        assertEquals(90_000L, SleepStateHelper.getRemainingMillis(context));

        SleepStateHelper.saveRemainingMillis(context, 0L);
        assertFalse(SleepStateHelper.hasRemainingTime(context));
    }

    @Test
    public void wakeUpReminderNeedsAnOngoingSleepOlderThanTheSchedule() {
        assertFalse(SleepStateHelper.shouldRemindWakeup(context, 0));
        SleepStateHelper.enterSleeping(context);
        SharePreferencesUtil.putString(context, "sleeptime", "2000-01-01 22:00");
        assertTrue(SleepStateHelper.shouldRemindWakeup(context, 3 * 60 * 60 * 1000L));
    }
}
