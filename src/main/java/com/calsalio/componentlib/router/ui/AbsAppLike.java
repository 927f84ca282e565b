/*
 * Holds a static key-to-value string map shared by all instances, plus empty lifecycle callbacks
 * that subclasses may override.
 */
package com.calsalio.componentlib.router.ui;

import android.content.Context;

import com.calsalio.componentlib.callback.IApplicationLike;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsAppLike implements IApplicationLike {

    public static volatile AbsAppLike mInstance;
    public static Map<String, String> mAppLike;

    /**
     * Each constructor creates the shared map only when it is absent, so new instances reuse
     * earlier entries.
     */
    public AbsAppLike() {
        if (mAppLike == null) {
            mAppLike = new HashMap<>();
        }
    }

    /**
     * The first call creates an empty anonymous subclass, which also initializes the map.
     */
    public static AbsAppLike getInstance() {
        if (mInstance == null) {
            mInstance = new AbsAppLike() {
            };
        }
        return mInstance;
    }

    @Override
    public void onCreate(Context application) {

    }

    @Override
    public void onStop() {

    }

    public static Map<String, String> getAppLikes() {
        return mAppLike;
    }

    /**
     * 赋值，视图加载，那个module需要优先初始化。
     */
    public void setAppLike(String key, String value) {
        // Null or empty keys or values are skipped, and an existing key keeps its first value.
        if (value != null && !value.equals("") && key != null && !key.equals("")) {
            if (!mAppLike.containsKey(key)) {
                mAppLike.put(key, value);
            }
        }
    }

    /**
     * 添加类名
     */
    public void putAppLikeName(String key) {

    }
}
