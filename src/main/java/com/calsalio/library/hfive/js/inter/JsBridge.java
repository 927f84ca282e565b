/*
 * Contract for calling JavaScript functions in a WebView held as an Object: set the Activity and
 * WebView, optionally set an argument converter, then invoke.
 */
package com.calsalio.library.hfive.js.inter;

import android.app.Activity;

import java.io.Serializable;

public interface JsBridge extends Serializable {


    /**
     * 执行js方法
     *
     * @param obj
     * @param func
     * @param args
     */
    public void invoke(String obj, String func, Object... args);



    public void setActivityAndWebview(Activity activity, Object object);


    public void setOnArgsCallback(OnArgsCallback argsCallback);
}
