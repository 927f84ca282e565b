/*
 * Builds endpoint paths by joining string constants at compile time; no path has a host or a
 * leading slash.
 */
package com.calsalio.sleep.dolphin.model;

public class DolphinUrls {

    public static final String APP_HEADER = "app/it/zalrivia/";
    public static final String SLEEP = "dolphin/sleep/";
    /**
     * Gives "app/it/zalrivia/dolphin/sleep/", the base for the sleep plan endpoints below.
     */
    public static final String COM_HEADER = APP_HEADER + SLEEP;
    /**
     * Uses APP_HEADER directly and skips SLEEP, so this path is
     * app/it/zalrivia/operate/getOperateDetail.
     */
    public static final String GET_OPERATE_DETAIL = APP_HEADER + "operate/getOperateDetail";
    public static final String SHARE = APP_HEADER + "operate/share";
    public static final String GET_COURSE_LIST = APP_HEADER + "course/getCourseList"; // 获取课程列表
    /**
     * Built on COM_HEADER, for example app/it/zalrivia/dolphin/sleep/getOfficeTime.
     */
    public static final String GET_OFFICE_TIME = COM_HEADER + "getOfficeTime"; //获取系统推荐作息时间
    public static final String IS_SLEEP_PLAN = COM_HEADER + "isSleepPlan"; //是否设置计划
    public static final String SET_SLEEP_PLAN = COM_HEADER + "setSleepPlan"; // 设置作息计划
    public static final String GET_SLEEP_PLAN = COM_HEADER + "getSleepPlan"; // 获取作息计划
}
