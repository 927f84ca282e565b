/*
 * Deprecated interceptor base that gives every IRouterInterceptor callback an empty body, plus an
 * extra onLost(path) hook, so subclasses override only what they need.
 */
package com.zalrivia.library.basecore.router;

import android.os.Bundle;

/**
 * @desc 需要初始化的Activity拦截器 实现{@link IRouterInterceptor}接口
 */
@Deprecated
public abstract class AbsInitedInterceptor implements IRouterInterceptor {

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onFound(String path, Bundle bundle) {

    }

    @Override
    public void onInterceptor(String path, Bundle bundle) {

    }

    public void onLost(String path) {

    }
}
