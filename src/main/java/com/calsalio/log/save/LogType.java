/*
 * Holds the type names passed to the log savers, such as crash_log for crash reports and event_log
 * and page_log for tracked events.
 */
package com.calsalio.log.save;

public class LogType {


    public static String crashLogType = "crash_log";
    public static String anrLogType = "anr_log";
    public static String blockLogType = "block_log";
    public static String frameLogType = "frame_log";
    public static String debugLogType = "debug_log";
    public static String pageLogType = "page_log";
    public static String eventLogType = "event_log";



}
