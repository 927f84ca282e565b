/*
 * Builds a JavaScript call string and runs it in a WebView that is held only as an Object,
 * reaching it by reflection. setActivityAndWebview must be called first: invoke does nothing
 * without an Activity, and loadUrl throws IllegalArgumentException without a WebView. invoke posts
 * the work to the Activity's UI thread, where each argument may pass through the optional
 * OnArgsCallback. The pieces are joined as javascript:obj.func(a,b) and handed to loadUrl, which
 * calls a public loadUrl(String) method found on the WebView's class.
 */
package com.calsalio.library.hfive.js;

import android.app.Activity;
import android.util.Log;

import com.calsalio.library.hfive.js.inter.JsBridge;
import com.calsalio.library.hfive.js.inter.OnArgsCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JsBridgeImpl implements JsBridge {


    final String TAG = "#clife#";


    /**
     * android 运行的activity，主要用于运行js 中相关代码，其中调用框架js是异步调用过程
     */
    private Activity activity;


    /**
     * android调用js webview
     */
    private Object webView;

    /**
     * When this is null, arguments are appended exactly as given.
     */
    private OnArgsCallback onArgsCallback;


    public JsBridgeImpl() {
    }

    /**
     * @param obj  当前h5中js域名，为空或""则为静态定义
     * @param func 方法名
     * @param args 参数
     */
    public void invoke(final String obj, final String func, final Object... args) {
        if (activity != null) {
            // The script is built and loaded later on the UI thread, so invoke returns before the
            // JavaScript runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer js = new StringBuffer();
                    js.append("javascript:");
                    // A null or empty obj leaves out both the prefix and the dot, which makes a
                    // global function call.
                    if (obj != null && !obj.equalsIgnoreCase("")) {
                        js.append(obj).append(".");
                    }
                    if (func != null && !func.equalsIgnoreCase("")) {
                        js.append(func);
                    }
                    js.append("(");
                    if (args != null && args.length > 0) {
                        for (Object arg : args) {
                            if (onArgsCallback != null) {
                                // Each argument is appended with String.valueOf. With no callback,
                                // func f and args "x" and 5 give javascript:f(x,5), so any quoting
                                // has to come from onArgsDeal.
                                arg = (Object) onArgsCallback.onArgsDeal(arg);
                            }
                            js.append(arg).append(",");
                        }
                        // Drops the comma left after the last argument.
                        js.deleteCharAt(js.length() - 1);
                    }
                    js.append(")");
                    Log.e(TAG, "webview.loadUrl:" + js.toString());
                    loadUrl(js.toString());
                }
            });
        }
    }


    protected void loadUrl(String url) {
        if (webView != null) {

            Class cls = webView.getClass();
            if (cls != null) {
                try {
                    // getMethod sees only public methods, inherited ones included. If none
                    // matches, the NoSuchMethodException is caught below and only printed.
                    Method method = cls.getMethod("loadUrl", String.class);
                    if (method != null) {
                        Object sucess = method.invoke(webView, url);
                        Log.e(TAG, "call js sucess " + (sucess == null ? "" : sucess));
                    } else {
                        Log.e(TAG, "webview getMethod is null");
                    }

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "webview getClass is null");
                // When reached through invoke, this is thrown inside the UI-thread Runnable, not
                // to invoke's caller.
                throw new IllegalArgumentException("webView getClass is null");
            }

        } else {
            Log.e(TAG, "webview is null");
            throw new IllegalArgumentException("webView is null");
        }


    }


    public void setActivityAndWebview(Activity activity, Object obj) {
        this.activity = activity;
        this.webView = obj;
    }

    public void setOnArgsCallback(OnArgsCallback callback) {
        this.onArgsCallback = callback;
    }

}
