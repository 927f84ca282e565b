/*
 * Process-wide crash hook. Once installed, it records each uncaught exception with EventTracker,
 * sets the crashing flag, waits four seconds, and then passes the exception to the handler that
 * was the default when this class was loaded.
 */
package com.calsalio.communitybase;

//自定义程序异常捕获
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly, so the previous default handler is captured at class load, before install
     * replaces it.
     */
    private static CrashHandler instance = new CrashHandler();

    //系统默认的UncaughtException处理类
    private final Thread.UncaughtExceptionHandler defaultHandler;

    //程序是否崩溃
    public static boolean crashing;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    //注册为全局异常处理者
    public void install() {
        // After this call this instance is Thread's default handler, and the captured previous
        // handler is still called after it.
        Thread.setDefaultUncaughtExceptionHandler(this);
        crashing = false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        com.calsalio.log.statistic.EventTracker.onCrash(ex);
        crashing = true;
        try {
            //延迟4秒再交给默认处理类
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        //请求安卓系统使用系统默认UncaughException去处理defaultHandler
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
