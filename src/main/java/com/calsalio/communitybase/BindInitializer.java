package com.calsalio.communitybase;

/**
 * Release-build set-up of the bind SDK: crashes in the bind flow are recorded by the log SDK's
 * crash handler before the system handles them.
 */
public class BindInitializer {

    public static void init() {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().install();
        }
    }
}
