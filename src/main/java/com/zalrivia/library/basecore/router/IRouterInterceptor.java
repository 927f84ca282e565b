package com.zalrivia.library.basecore.router;

import android.os.Bundle;

/**
 * @desc 路由表拦截器接口
 */
@Deprecated
public interface IRouterInterceptor {

    /**
     * Activity 找到
     *
     * @param gotoPath 路径
     * @param bundle   参数
     */
    void onFound(String gotoPath, Bundle bundle);

    /**
     * 拦截器
     *
     * @param gotoPath 路径
     * @param bundle   参数
     */
    void onInterceptor(String gotoPath, Bundle bundle);

    /**
     * 跳转参数错误
     *
     * @param gotoPath 路径
     */
    void onError(String gotoPath);
}
