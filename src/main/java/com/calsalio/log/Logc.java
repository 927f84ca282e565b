package com.calsalio.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's log: every level goes to logcat (from the set level up; debug and verbose only while
 * debugEnabled). Lines logged with save, record and the reported throwables are also kept, up to
 * MAX_RECORDS, until flush writes them out under the record tag.
 */
public class Logc {
    public static final String TAG = "Logc";
    private static final String RECORD_TAG = "HetLogRecord";
    private static final int MAX_RECORDS = 500;

    public enum LogLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), NONE(Log.ASSERT + 1);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Tags of the records kept for the device-bind and network diagnostics.
     */
    public static class HetLogRecordTag {
        public static final String DEVICE_BIND_ERROR = "DEVICE_BIND_ERROR";
        public static final String INFO_BLUETOOTH = "INFO_BLUETOOTH";
        public static final String INFO_WIFI = "INFO_WIFI";
        public static final String WIFI_EX_LOG = "WIFI_EX_LOG";
    }

    public static boolean debugEnabled = true;
    public static boolean testing = false;
    private static LogLevel logLevel = LogLevel.VERBOSE;
    private static int tag;
    private static final List<String> records = new ArrayList<>();

    public static void setLogLevel(LogLevel level) {
        if (level != null) {
            logLevel = level;
        }
    }

    public static void setTag(int t) {
        tag = t;
    }

    public static int getTag() {
        return tag;
    }

    public static long getLogTime() {
        return System.currentTimeMillis();
    }

    public static void verbose(String msg) {
        println(LogLevel.VERBOSE, TAG, msg, null, false);
    }

    public static void verbose(String tag, String msg) {
        println(LogLevel.VERBOSE, tag, msg, null, false);
    }

    public static void verbose(String msg, boolean save) {
        println(LogLevel.VERBOSE, TAG, msg, null, save);
    }

    public static void verbose(String tag, String msg, boolean save) {
        println(LogLevel.VERBOSE, tag, msg, null, save);
    }

    public static void verbose(String tag, Throwable tr) {
        println(LogLevel.VERBOSE, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void verbose(Throwable tr) {
        println(LogLevel.VERBOSE, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void log(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void log(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void log(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void log(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void log(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void log(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void debug(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void debug(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void debug(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void debug(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void debug(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void debug(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void d(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void d(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void d(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void d(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void d(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void d(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void print(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void print(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void print(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void print(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void print(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void print(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void debugWithTag(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void debugWithTag(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void debugWithTag(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void debugWithTag(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void debugWithTag(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void debugWithTag(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void trace(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void trace(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void trace(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void trace(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void trace(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void trace(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logTiming(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void logTiming(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void logTiming(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void logTiming(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void logTiming(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logTiming(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void progressMessage(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void progressMessage(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void progressMessage(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void progressMessage(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void progressMessage(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void progressMessage(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logMessage(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void logMessage(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void logMessage(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void logMessage(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void logMessage(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logMessage(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logTag(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void logTag(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void logTag(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void logTag(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void logTag(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logTag(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logWithTag(String msg) {
        println(LogLevel.DEBUG, TAG, msg, null, false);
    }

    public static void logWithTag(String tag, String msg) {
        println(LogLevel.DEBUG, tag, msg, null, false);
    }

    public static void logWithTag(String msg, boolean save) {
        println(LogLevel.DEBUG, TAG, msg, null, save);
    }

    public static void logWithTag(String tag, String msg, boolean save) {
        println(LogLevel.DEBUG, tag, msg, null, save);
    }

    public static void logWithTag(String tag, Throwable tr) {
        println(LogLevel.DEBUG, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logWithTag(Throwable tr) {
        println(LogLevel.DEBUG, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void info(String msg) {
        println(LogLevel.INFO, TAG, msg, null, false);
    }

    public static void info(String tag, String msg) {
        println(LogLevel.INFO, tag, msg, null, false);
    }

    public static void info(String msg, boolean save) {
        println(LogLevel.INFO, TAG, msg, null, save);
    }

    public static void info(String tag, String msg, boolean save) {
        println(LogLevel.INFO, tag, msg, null, save);
    }

    public static void info(String tag, Throwable tr) {
        println(LogLevel.INFO, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void info(Throwable tr) {
        println(LogLevel.INFO, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void i(String msg) {
        println(LogLevel.INFO, TAG, msg, null, false);
    }

    public static void i(String tag, String msg) {
        println(LogLevel.INFO, tag, msg, null, false);
    }

    public static void i(String msg, boolean save) {
        println(LogLevel.INFO, TAG, msg, null, save);
    }

    public static void i(String tag, String msg, boolean save) {
        println(LogLevel.INFO, tag, msg, null, save);
    }

    public static void i(String tag, Throwable tr) {
        println(LogLevel.INFO, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void i(Throwable tr) {
        println(LogLevel.INFO, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void warn(String msg) {
        println(LogLevel.WARN, TAG, msg, null, false);
    }

    public static void warn(String tag, String msg) {
        println(LogLevel.WARN, tag, msg, null, false);
    }

    public static void warn(String msg, boolean save) {
        println(LogLevel.WARN, TAG, msg, null, save);
    }

    public static void warn(String tag, String msg, boolean save) {
        println(LogLevel.WARN, tag, msg, null, save);
    }

    public static void warn(String tag, Throwable tr) {
        println(LogLevel.WARN, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void warn(Throwable tr) {
        println(LogLevel.WARN, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void w(String msg) {
        println(LogLevel.WARN, TAG, msg, null, false);
    }

    public static void w(String tag, String msg) {
        println(LogLevel.WARN, tag, msg, null, false);
    }

    public static void w(String msg, boolean save) {
        println(LogLevel.WARN, TAG, msg, null, save);
    }

    public static void w(String tag, String msg, boolean save) {
        println(LogLevel.WARN, tag, msg, null, save);
    }

    public static void w(String tag, Throwable tr) {
        println(LogLevel.WARN, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void w(Throwable tr) {
        println(LogLevel.WARN, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void error(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void error(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void error(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void error(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void error(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void error(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void e(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void e(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void e(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void e(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void e(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void e(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void errorWithTag(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void errorWithTag(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void errorWithTag(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void errorWithTag(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void errorWithTag(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void errorWithTag(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void errorWithDetail(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void errorWithDetail(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void errorWithDetail(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void errorWithDetail(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void errorWithDetail(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void errorWithDetail(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void errorMessage(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void errorMessage(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void errorMessage(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void errorMessage(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void errorMessage(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void errorMessage(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void failureMessage(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void failureMessage(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void failureMessage(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void failureMessage(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void failureMessage(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void failureMessage(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logError(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void logError(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void logError(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void logError(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void logError(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logError(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void printError(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void printError(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void printError(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void printError(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void printError(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void printError(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logException(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void logException(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void logException(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void logException(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void logException(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logException(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logThrowable(String msg) {
        println(LogLevel.ERROR, TAG, msg, null, false);
    }

    public static void logThrowable(String tag, String msg) {
        println(LogLevel.ERROR, tag, msg, null, false);
    }

    public static void logThrowable(String msg, boolean save) {
        println(LogLevel.ERROR, TAG, msg, null, save);
    }

    public static void logThrowable(String tag, String msg, boolean save) {
        println(LogLevel.ERROR, tag, msg, null, save);
    }

    public static void logThrowable(String tag, Throwable tr) {
        println(LogLevel.ERROR, tag, tr == null ? null : tr.getMessage(), tr, false);
    }

    public static void logThrowable(Throwable tr) {
        println(LogLevel.ERROR, TAG, tr == null ? null : tr.getMessage(), tr, false);
    }
    /**
     * Keeps a line under the record tag, and logs it at info level.
     */
    public static void record(String msg) {
        println(LogLevel.INFO, RECORD_TAG, msg, null, true);
    }

    public static void record(String recordTag, String msg) {
        println(LogLevel.INFO, recordTag, msg, null, true);
    }

    public static void recordThrowable(Throwable tr) {
        println(LogLevel.ERROR, RECORD_TAG, tr == null ? null : tr.getMessage(), tr, true);
    }

    public static void report(Throwable tr) {
        println(LogLevel.ERROR, RECORD_TAG, tr == null ? null : tr.getMessage(), tr, true);
    }

    /**
     * Keeps the stack of the calling thread.
     */
    public static void saveException() {
        saveException(new Throwable("stack of " + Thread.currentThread().getName()));
    }

    public static void saveException(Throwable tr) {
        println(LogLevel.ERROR, RECORD_TAG, tr == null ? null : tr.getMessage(), tr, true);
    }

    public static void logStackTrace() {
        println(LogLevel.DEBUG, TAG, "stack of " + Thread.currentThread().getName(), new Throwable(), false);
    }

    /**
     * Writes the kept lines to logcat under the record tag and forgets them.
     */
    public static void flush() {
        List<String> lines;
        synchronized (records) {
            lines = new ArrayList<>(records);
            records.clear();
        }
        for (String line : lines) {
            Log.i(RECORD_TAG, line);
        }
    }

    private static void println(LogLevel level, String logTag, String msg, Throwable tr, boolean save) {
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + "\n" + Log.getStackTraceString(tr);
        }
        if (save) {
            synchronized (records) {
                if (records.size() >= MAX_RECORDS) {
                    records.remove(0);
                }
                records.add(getLogTime() + " " + logTag + ": " + text);
            }
        }
        if (level.priority < logLevel.priority) {
            return;
        }
        if (!debugEnabled && level.priority < Log.INFO) {
            return;
        }
        Log.println(level.priority, logTag == null ? TAG : logTag, text);
    }
}
