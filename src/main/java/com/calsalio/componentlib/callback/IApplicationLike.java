/*
 * Declares the lifecycle callbacks a module implements: onCreate receives a context, and onStop
 * takes no arguments.
 */
package com.calsalio.componentlib.callback;

import android.content.Context;

public interface IApplicationLike {
    /**
     * Application onCreate回调
     * 在Application初始化之后调用，也可以获得Application Context
     */
    void onCreate(Context application);

    /**
     * onStop对应的是Application向前台切换时调用。
     */
    void onStop();
}
