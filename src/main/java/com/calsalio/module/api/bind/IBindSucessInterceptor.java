package com.calsalio.module.api.bind;

import android.app.Activity;

/**
 * <pre>
 *     desc  : IBindSucessInterceptor 绑定成功之后,弹出提示框接口，可以在这里实现自己的逻辑，自己做提示框
 * </pre>
 */
public interface IBindSucessInterceptor {
    /**
     * 绑定成功之后，返回false表示不拦截，系统继续弹窗，返回true表示拦截，系统不做处理，由用户自己处理
     *
     * @param proId    绑定成功后，控制面板需要的 产品ID
     * @param activity 当前的activity
     * @param listener 拦截后 ，继续执行的监听事件
     * @return 是否拦截
     */
    public boolean onBindSucessInterceptor(int proId, Activity activity,
                                           OnBindInterceptotListaner listener);
}
