package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * The sleep state of the scene page, kept in the same preferences as SleepPreferences.
 */
public class SleepStateHelper extends SleepPreferences {

    public static boolean isSleeping(Context context) {
        return isSleepClickActive(context);
    }

    /**
     * Stores the fall-asleep time and marks the user as sleeping.
     */
    public static void enterSleeping(Context context) {
        markSleepClicked(context);
    }

    /**
     * Marks the user as awake; the fall-asleep time stays for the duration check.
     */
    public static void exitSleeping(Context context) {
        SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
        setLastWakeupTime(context);
    }

    public static void recordSleepTime(Context context) {
        setLastSleepTime(context);
    }

    /**
     * Forgets the current sleep: fall-asleep time, sleeping flag, countdown and playback state.
     */
    public static void clearSleepState(Context context) {
        SharePreferencesUtil.putString(context, "sleeptime", null);
        SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
        setSleepPlayProgress(context, 0L);
        setPlayingForSleeping(context, false);
    }

    public static void setSleepEnded(Context context, boolean ended) {
        SharePreferencesUtil.putBoolean(context, "isClickSleepEnd", ended);
        setSleepTagShown(context, ended);
    }

    public static boolean isSleepTagVisible(Context context) {
        return isSleepTagShown(context);
    }

    /**
     * True when the user has slept longer than scheduleTime milliseconds.
     */
    public static boolean shouldRemindWakeup(Context context, long scheduleTime) {
        return isSleeping(context) && isSleepTimeExpired(context, scheduleTime);
    }

    public static void saveRemainingMillis(Context context, long remainingMillis) {
        setSleepPlayProgress(context, remainingMillis);
    }

    public static long getRemainingMillis(Context context) {
        return getSleepPlayProgress(context);
    }

    public static boolean hasRemainingTime(Context context) {
        return getRemainingMillis(context) > 0;
    }

    public static void saveSceneChanged(Context context, boolean changed) {
        setPlayingForSleeping(context, changed);
    }

    public static boolean isSceneChangedSaved(Context context) {
        return isPlayingForSleeping(context);
    }
}
