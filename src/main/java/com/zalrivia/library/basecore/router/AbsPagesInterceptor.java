/*
 * Deprecated interceptor base with the same empty IRouterInterceptor callbacks and extra
 * onLost(path) hook as AbsInitedInterceptor; subclasses override only the callbacks they use.
 */
package com.zalrivia.library.basecore.router;

import android.os.Bundle;

/**
 * @desc  不需要初始化的Activity拦截器 实现{@link IRouterInterceptor}接口
 */
@Deprecated
public abstract class AbsPagesInterceptor implements IRouterInterceptor {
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
