/*
 * Calls JavaScript-bridge methods on a WebView through a JsBridge taken from LibraryRegistry.
 * Every public entry point ends in invokeWithArgs, which attaches the activity, web view and
 * argument callback to the bridge and then invokes the method. The two convenience methods supply
 * a callback that turns each argument into JSON.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.library.hfive.js.inter.JsBridge;
import com.calsalio.library.hfive.js.inter.OnArgsCallback;
import com.calsalio.sdk.LibraryRegistry;
import com.tencent.smtt.sdk.WebView;

/**
 * <b>Description:H5 JS接口桥梁</b>
 */

public class WebJsInvoker {
    private JsBridge jsBridge = null;

    /**
     * Construction fails with IllegalArgumentException when no JsBridge is registered, so a
     * constructed invoker always has a bridge.
     */
    public WebJsInvoker() {
        jsBridge = LibraryRegistry.getService(JsBridge.class);
        if (jsBridge == null)
            throw new IllegalArgumentException("jsBridge is null");
    }


    /**
     * 执行调用
     *
     * @param activity
     * @param webView
     * @param methodName
     * @param args
     */
    public void invokeInterface(Activity activity, WebView webView, String methodName, Object... args) {
        // Uses the fixed interface name webInterface.
        invokeWithArgs(activity, webView, new OnArgsCallback() {
            @Override
            public Object onArgsDeal(Object object) {
                return JsonHelper.toJson2(object);
            }
        }, "webInterface", methodName, args);


    }

    public void invokeNamedInterface(Activity activity, WebView webView, String interfaceName, String methodName, Object... args) {
        invokeWithArgs(activity, webView, new OnArgsCallback() {
            @Override
            public Object onArgsDeal(Object object) {
                return JsonHelper.toJson2(object);
            }
        }, interfaceName, methodName, args);
    }

    public void invokeWithCallback(Activity activity, WebView webView, String interfaceName, OnArgsCallback callback, String methodName, Object... args) {
        invokeWithArgs(activity, webView, callback, interfaceName, "webInterface", methodName, args);
    }

    public void invokeWithArgs(Activity activity, WebView webView, OnArgsCallback callback, String interfaceName, String methodName, Object... args) {
        // The activity, view and callback are set on the bridge just before invoke and replace any
        // left there by an earlier call.
        jsBridge.setActivityAndWebview(activity, webView);
        jsBridge.setOnArgsCallback(callback);
        jsBridge.invoke(interfaceName, methodName, args);
    }
}
