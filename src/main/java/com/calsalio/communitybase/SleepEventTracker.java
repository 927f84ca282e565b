/*
 * Each method reports one event through Umeng's MobclickAgent.onEvent with the given context.
 * Play, pause, download and pause-download share the event id "SceneFragment_Goto_Sleep_play" and
 * differ only in the clickType attribute. The four clock-in methods share
 * "SceneFragment_Goto_Sleep_Sleep" in the same way, and the sleep-tag event sends no attributes.
 * Each call builds a new one-entry map, so calls share no state.
 */
package com.calsalio.communitybase;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SleepEventTracker {

    /**
     * 下载
     * @param context
     */
    public static void trackDownload(Context context) {
        // Same event id as trackPlay, trackPause and trackPauseDownload; only the clickType text
        // differs.
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "下载");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_play", map);
    }

    /**
     * 睡眠标签
     * @param context
     */
    public static void trackSleepTag(Context context) {
        // The only event sent without an attribute map.
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_Sleep_Tag");
    }

    /**
     * 打卡入睡
     * @param context
     */
    public static void trackClockInSleep(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "打卡入睡");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_Sleep", map);
    }

    /**
     * 闹钟之后打卡入睡
     * @param context
     */
    public static void trackAlarmClockInSleep(Context context) {
        // Same event id as trackClockInSleep; only the clickType text tells the two apart in
        // reports.
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "闹钟之后打卡入睡");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_Sleep", map);
    }

    /**
     * 暂停下载
     * @param context
     */
    public static void trackPauseDownload(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "暂停下载");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_play", map);
    }

    /**
     * 暂停
     * @param context
     */
    public static void trackPause(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "暂停");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_play", map);
    }

    /**
     * 播放
     * @param context
     */
    public static void trackPlay(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "播放");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_play", map);
    }

    /**
     * 打卡起床
     * @param context
     */
    public static void trackClockInWake(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "打卡起床");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_Sleep", map);
    }

    /**
     * 闹钟之后打卡起床
     * @param context
     */
    public static void trackAlarmClockInWake(Context context) {
        // Pairs with trackClockInWake under the same event id, distinguished only by clickType.
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "闹钟之后打卡起床");
        MobclickAgent.onEvent(context, "SceneFragment_Goto_Sleep_Sleep", map);
    }
}
