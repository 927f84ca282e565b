package com.calsalio.log.block;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

/**
 * Watches the main looper: a message that runs longer than the interval is a block, and the stack
 * of the main thread taken while it ran is kept (getBlockStack).
 */
public class BlockDetector {
    public static final int DEFAULT_INTERVAL = 500;

    private static volatile StringBuilder blockStack;
    private static Thread watcher;
    private static volatile long messageStart;

    public static StringBuilder getBlockStack() {
        return blockStack;
    }

    public static synchronized void start(final int interval) {
        if (watcher != null) {
            return;
        }
        final Thread mainThread = Looper.getMainLooper().getThread();
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                // ">>>>> Dispatching" starts a message, "<<<<< Finished" ends it
                messageStart = x.startsWith(">>>>>") ? SystemClock.uptimeMillis() : 0;
            }
        });
        watcher = new Thread("BlockDetector") {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    long start = messageStart;
                    if (start != 0 && SystemClock.uptimeMillis() - start > interval) {
                        StringBuilder sb = new StringBuilder();
                        for (StackTraceElement e : mainThread.getStackTrace()) {
                            sb.append(e.toString()).append('\n');
                        }
                        blockStack = sb;
                    }
                    try {
                        Thread.sleep(interval / 2);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    public static synchronized void stop() {
        if (watcher != null) {
            watcher.interrupt();
            watcher = null;
        }
        Looper.getMainLooper().setMessageLogging(null);
        messageStart = 0;
    }
}
