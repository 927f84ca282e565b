/*
 * Adds a fixed tag to each message, logs it at info level and flushes at once.
 */
package com.calsalio.communitybase;

import com.calsalio.log.Logc;

public class LogHelper {


    public static void log(String msg) {
        String s = "睡眠检测器1.8Android ";
        Logc.info(s + msg);
        Logc.flush();
    }
}
