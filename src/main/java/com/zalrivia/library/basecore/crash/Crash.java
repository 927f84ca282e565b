/*
 * A static crash-listener hook that takes the Application; calling it has no effect.
 */
package com.zalrivia.library.basecore.crash;

import android.app.Application;

public class Crash {

    public static void startCrashListener(Application context) {
    }
}
