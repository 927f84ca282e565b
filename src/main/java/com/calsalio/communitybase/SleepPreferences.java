/*
 * Stores and evaluates the user's sleep session in shared preferences. It keeps a minute-precision
 * "sleeptime" string with click flags, playback state for sleep audio, the last sleep and wakeup
 * timestamps, and a sleep tag with its own timestamp. markSleepClicked starts a session and
 * resetSleepSettings clears it; isSleepClickActive, isSleepTimeReached and isSleepTimeExpired read
 * the stored time back with the "yyyy-MM-dd HH:mm" pattern. setSleepTagShown records when the tag
 * was set, and isWithinWakeTagWindow measures a noon-based window from that moment.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.event.SleepStatusEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SleepPreferences {

    /**
     * Clears the stored times and puts the flags in the ended state, so isSleepClickActive returns
     * false until markSleepClicked runs again.
     */
    public static void resetSleepSettings(Context context){
        SharePreferencesUtil.putString(context, "issavedaytime", null);
        SharePreferencesUtil.putString(context, "issavenightTIME", null);
        SharePreferencesUtil.putString(context, "sleeptime", null);
        SharePreferencesUtil.putString(context, "getuptime", null);
        SharePreferencesUtil.putBoolean(context, "isclicksleep", false);
        SharePreferencesUtil.putBoolean(context, "isClickSleepEnd", true);
    }

    public static void setSleepPlayProgress(Context context, long progress){
        SharePreferencesUtil.putLong(context, "tag_play_progress_for_sleeping", progress);
    }

    public static long getLastWakeupTime(Context context){
        return SharePreferencesUtil.getLong(context, "last_wakeup_time");
    }

    public static long getSleepPlayProgress(Context context){
        return SharePreferencesUtil.getLong(context, "tag_play_progress_for_sleeping");
    }

    public static boolean isPlayingForSleeping(Context context){
        return SharePreferencesUtil.getBoolean(context, "tag_play_or_pause_for_sleeping");
    }

    /**
     * True only when a session was started and its time has not been reached. isSleepClickActive
     * is checked first and short-circuits, so isSleepTimeReached is consulted only when
     * "sleeptime" is non-empty.
     */
    public static boolean isSleepModeActive(Context context){
        boolean isActive = true;
        if (!isSleepClickActive(context) || isSleepTimeReached(context)) {
            isActive = false;
        }
        return isActive;
    }

    public static boolean isSleepTimeReached(Context context){
        String sleeptimeStr = SharePreferencesUtil.getString(context, "sleeptime");
        Date sleeptimeDate = null;
        boolean isTimeReached = false;
        try {
            Date currentDate = new Date();
            // A stored value that does not match the pattern ends in the catch below and counts as
            // reached, which turns sleep mode off.
            sleeptimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(sleeptimeStr);
            isTimeReached = DateParser.formatDate(currentDate, sleeptimeDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        if (isTimeReached) return true;
        return false;
    }

    public static boolean isWithinWakeTagWindow(Context context){
        long currentTime = System.currentTimeMillis();
        long lastWakeUpTime = SharePreferencesUtil.getLong(context, "tag_last_wake_up_time");
        // A stored timestamp later than the current clock, for example after the device clock was
        // moved back, counts as outside the window.
        if (currentTime - lastWakeUpTime < 0L) {
            return false;
        }
        try {
            // Example: a tag set at 09:30 has hour 9, so the window ends at 12:00 the same day and
            // this returns true until noon. A ParseException from the window calculation falls
            // through to false.
            long wakeWindowEnd = getWakeWindowEnd(lastWakeUpTime);
            currentTime = new Date().getTime();
            if (currentTime < wakeWindowEnd) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSleepTagShown(Context context){
        // The flag alone is not enough: the tag also expires once the noon-based window, measured
        // from the timestamp written by setSleepTagShown, has passed.
        return SharePreferencesUtil.getBoolean(context, "tag_is_show_sleep_tag") && isWithinWakeTagWindow(context);
    }

    public static boolean isSleepClickActive(Context context){
        boolean isClickSleep = SharePreferencesUtil.getBoolean(context, "isclicksleep");
        String sleepTime = SharePreferencesUtil.getString(context, "sleeptime");
        if (isClickSleep && !TextUtils.isEmpty(sleepTime)) {
            return true;
        }
        return false;
    }

    public static boolean isSleepClickEnded(Context context){
        return SharePreferencesUtil.getBoolean(context, "isClickSleepEnd");
    }

    public static void markSleepClicked(Context context){
        // Written with the same pattern the readers parse, so the value round-trips at minute
        // precision and the seconds are dropped.
        String now = DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm");
        SharePreferencesUtil.putString(context, "sleeptime", now);
        SharePreferencesUtil.putBoolean(context, "isclicksleep", true);
        SharePreferencesUtil.putBoolean(context, "isClickSleepEnd", false);
        SharePreferencesUtil.putBoolean(context, "FROME_HOME", false);
    }

    public static void setLastSleepTime(Context context){
        SharePreferencesUtil.putLong(context, "last_sleep_time", System.currentTimeMillis());
    }

    public static void setLastWakeupTime(Context context){
        SharePreferencesUtil.putLong(context, "last_wakeup_time", System.currentTimeMillis());
    }

    public static long getLastSleepTime(Context context){
        return SharePreferencesUtil.getLong(context, "last_sleep_time");
    }

    public static void setSleepTagShown(Context context, boolean shown){
        SharePreferencesUtil.putBoolean(context, "tag_is_show_sleep_tag", shown);
        // The timestamp is written even when shown is false, so hiding the tag also restarts the
        // window.
        SharePreferencesUtil.putLong(context, "tag_last_wake_up_time", System.currentTimeMillis());
    }

    public static void setPlayingForSleeping(Context context, boolean play){
        SharePreferencesUtil.putBoolean(context, "tag_play_or_pause_for_sleeping", play);
    }

    /**
     * Uses the absolute difference, so a stored time more than threshold milliseconds in the
     * future also counts as expired. An empty or unparsable value gives false, the opposite of how
     * isSleepTimeReached treats a parse failure.
     */
    public static Boolean isSleepTimeExpired(Context context, long threshold) {
        String sleeptimeStr = SharePreferencesUtil.getString(context, "sleeptime");
        Date sleeptimeDate = null;
        if (!TextUtils.isEmpty(sleeptimeStr)) {
            try {
                sleeptimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(sleeptimeStr);
                if (Math.abs(System.currentTimeMillis() - sleeptimeDate.getTime()) > threshold) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Finds local midnight of the wakeup day by formatting and re-parsing the date, then adds 12
     * or 36 hours. Example: a wakeup at 15:20 has hour 15 > 12, so the result is midnight + 36 h,
     * which is 12:00 the next day. An hour of 12 takes the 36-hour branch.
     */
    private static long getWakeWindowEnd(long wakeupTime) throws ParseException {
        // No locale or time zone is passed, so the day boundary follows the device's default zone,
        // the same zone as the Calendar used for the hour below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(new Date(wakeupTime));
        Logc.log("isSameDay wakeupTimeDay:" + dateStr);
        long dayStart = dateFormat.parse(dateStr).getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(wakeupTime);
        int wakeupHour = calendar.get(Calendar.HOUR_OF_DAY);

        // after noon the window lasts until noon of the next day, otherwise until noon of the same day
        long offset;
        if(wakeupHour >= 12) {
            offset = 36 * 3600L * 1000L;
        } else {
            offset = 12 * 3600L * 1000L;
        }
        return dayStart + offset;
    }

    /**
     * Posts a SleepStatusEvent built with no arguments to the default EventBus, which delivers it
     * to the subscribers registered for that type.
     */
    public static void postSleepEvent(){
        EventBus.getDefault().post(new SleepStatusEvent());
    }
}
