/*
 * Sends analytics events for the promoted app's download funnel. Every method posts the same event
 * id with one clickType attribute, whose value marks the step: download start, completion, manual
 * install, opening the app, or the entry point. ApkDownloadManager calls trackDownloadComplete
 * when a download finishes.
 */
package com.calsalio.sleep.dolphin.component.invitation.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class DownloadAnalytics {

    /**
     * 开始下载
     */
    public static void trackDownloadStart(Context context) {
        // A fresh map is built on every call. The events differ only in their clickType value, so
        // reports must split on that attribute to tell the steps apart.
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "下载");
        MobclickAgent.onEvent(context, "HomeFragment_Cbeauty_App", map);
    }

    /**
     * 下载完成
     */
    public static void trackDownloadComplete(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "下载完成");
        MobclickAgent.onEvent(context, "HomeFragment_Cbeauty_App", map);
    }


    /**
     * 主动安装
     */
    public static void trackManualInstall(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "主动安装");
        MobclickAgent.onEvent(context, "HomeFragment_Cbeauty_App", map);
    }


    /**
     * 打开应用
     */
    public static void trackOpenApp(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "打开应用");
        MobclickAgent.onEvent(context, "HomeFragment_Cbeauty_App", map);
    }


    /**
     * 入口
     */
    public static void trackEntrance(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("clickType", "入口");
        MobclickAgent.onEvent(context, "HomeFragment_Cbeauty_App", map);
    }

}
